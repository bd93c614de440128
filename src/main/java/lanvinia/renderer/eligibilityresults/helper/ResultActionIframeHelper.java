/*
 * Renders an iframe for a result action page. render reads the program id from /result/programref,
 * the motivation id from /result/motivation and a page prefix from the href of /result/uri.
 * getIntakeIFrame creates the iframe, and buildIframeSrcURI joins these values into the src URL.
 * An XPath failure is logged and makes render return null.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResultActionIframeHelper implements RendererHelper<Node>{

  @Override
  public Node render(RendererContext context, RendererModel model)
    throws ClientException, DataAccessException, PlugInException {

    Document document = model.getSourceDocument();

    try {

      Node programrefNode = XmlTools.getXMLNode("/result/programref", document);

      String programid = XmlTools.getAttributeValue(programrefNode, "id");

      Node motivationNode = XmlTools.getXMLNode("/result/motivation", document);

      String motivationid = XmlTools.getAttributeValue(motivationNode, "id");

      Node uriNode = XmlTools.getXMLNode("/result/uri", document);

      String uri = XmlTools.getAttributeValue(uriNode, "href");

      // On success, the method returns here from inside the try block.
      return getIntakeIFrame(context, model, programid, motivationid, uri);

    } catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    // This line is reached only after an XPathExpressionException, so the caller receives null.
    return null;
  }

  private Node getIntakeIFrame(RendererContext context, RendererModel model, String programid, String motivationid,
      String uri) throws DataAccessException {

    Element intakeIframe = model.getOwnerDocument().createElement("iframe");

    String intakeIframeUrl = buildIframeSrcURI(context, model, programid, motivationid, uri);

    intakeIframe.setAttribute("class", "motivation-iframe");
    // ClientWidgetHelper derives the iframe's accessible title from the URL it loads.
    intakeIframe.setAttribute("title",
        ClientWidgetHelper.getIFrameContentTitle(context, intakeIframeUrl));
    intakeIframe.setAttribute("src", intakeIframeUrl);

    return intakeIframe;
  }

  private String buildIframeSrcURI(RendererContext context, RendererModel model, String programid, String motivationid,
      String uri) throws DataAccessException {

    // The src URL is relative, with the locale language code as its first segment; for example,
    // "fr", uri "Act", motivation "2" and program "6" give
    // "fr/ActPage.do?motivationID=2&program=6&o3ctx=" followed by the getO3Ctx value.
    return model.getRenderer().getLocale().getLanguage() + "/" + uri
        + "Page.do?motivationID=" + motivationid + "&program=" + programid
        + "&o3ctx=" + ClientWidgetHelper.getO3Ctx(context);
  }
}
