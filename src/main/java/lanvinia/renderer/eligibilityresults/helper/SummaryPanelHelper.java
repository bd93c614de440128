/*
 * Builds the summary box div: a title from the summarypanel title attribute and a body that is
 * either the summaryText attribute as static text or a content pane loading a page. When
 * summaryText is null, the page base name comes from the href of summarypanel/contentpane, or from
 * a fixed default name when that element is missing. "Page.do", the motivation id and the context
 * are then appended to form the URL. XPath errors are logged and leave the node being looked up
 * null.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.ContentPaneBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.util.client.BidiUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SummaryPanelHelper implements RendererHelper<Node> {

  @Override
  public Node render(final RendererContext context, final RendererModel model)
    throws DataAccessException {
    Document xmlDataDocument = model.getSourceDocument();
    Node summaryPanelNode = null;
    Node motivationNode = null;
    try {
      summaryPanelNode = XmlTools.getXMLNode("/root/summarypanel",
        xmlDataDocument);
      motivationNode = XmlTools.getXMLNode("/root/motivation", xmlDataDocument);
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    String title = XmlTools.getAttributeValue(summaryPanelNode, "title");
    // hrefUrl stays empty when summaryText is present; urlString is still built below but is used
    // only by the content pane branch.
    String hrefUrl = StringHelper.EMPTY_STRING;
    String text = XmlTools.getAttributeValue(summaryPanelNode, "summaryText");
    // A null summaryText is what selects the content pane body instead of static text.
    if (text == null) {
      Node contentPaneNode = null;
      try {
        contentPaneNode = XmlTools.getXMLNode(
          "/root/summarypanel/contentpane", xmlDataDocument);

      }
      catch (XPathExpressionException e) {
        EligibilityResultsHelper.logEligibilityResultsException(e);
      }
      // Try and pick a reasonable default based on the contentpane if it is present
      if (contentPaneNode != null) {
        hrefUrl = XmlTools.getAttributeValue(contentPaneNode, "href");
      }
      else {
        // Failover.
        hrefUrl = "LanviNia_cw-motivation-summary";
      }
    }

    Document parentDocument = model.getOwnerDocument();
    Element summaryBoxDiv = parentDocument.createElement("div");
    summaryBoxDiv.setAttribute("class", "cw-summary-box-div");

    // The title div
    Element titleDiv = parentDocument.createElement("div");
    titleDiv.setAttribute("class", "cw-summary-box-title-div");
    if (!BidiUtils.isBidi()) {
      titleDiv.setTextContent(title);
    }
    else {
      titleDiv.setTextContent(BidiUtils.addEmbedingUCC(title));
    }
    summaryBoxDiv.appendChild(titleDiv);

    // With the default base and motivation id "M7", the result is
    // "LanviNia_cw-motivation-summaryPage.do?motivationID=M7&o3ctx=" followed by the context
    // value.
    String urlString = hrefUrl + "Page.do?motivationID="
      + XmlTools.getAttributeValue(motivationNode, "id") + "&o3ctx="
      + ClientWidgetHelper.getO3Ctx(context);

    if (text != null) {

      // Now create the summary Box.

      Element textDiv = parentDocument.createElement("div");
      if (!BidiUtils.isBidi()) {
        textDiv.setTextContent(text);
      }
      else {
        textDiv.setTextContent(BidiUtils.addEmbedingUCC(text));
      }
      textDiv.setAttribute("class", "cw-summary-box-text-div");
      summaryBoxDiv.appendChild(textDiv);
    }
    else {

      ContentPaneBuilder builder = RendererBuilderFactoryImpl.instance()
        .createContentPaneBuilder();
      // The pane gets the same class as the static text div, so both body variants carry the same
      // styling hook; it is also given the owner document that summaryBoxDiv was created in.
      builder.className("cw-summary-box-text-div");
      builder.href(urlString);
      builder.document(parentDocument);
      summaryBoxDiv.appendChild(builder.build());

    }

    return summaryBoxDiv;
  }

}
