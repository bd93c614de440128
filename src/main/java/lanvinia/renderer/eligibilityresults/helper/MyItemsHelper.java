/*
 * Renders the "my items" context button for a motivation's eligibility results. render reads the
 * /root/myitems node, its optional tooltip child and the motivation node from the source XML. It
 * builds a tooltip page URL and a title from a localized property plus the item count. A
 * ContextButtonBuilder then wraps a lazily loaded content pane inside a fixed-id container div.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.ContextButtonBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MyItemsHelper implements RendererHelper<Node> {

  @Override
  public Node render(RendererContext context, RendererModel model)
      throws DataAccessException {

    Document parentDocument = model.getOwnerDocument();
    Document xmlDataDocument = model.getSourceDocument();

    Node tooltipNode = null;
    Node motivationNode = null;
    Node myItemsNode = null;

    try {

      myItemsNode = XmlTools.getXMLNode("/root/myitems", xmlDataDocument);

      // The tooltip node is optional; its href, when present, replaces the default page-name
      // prefix.
      tooltipNode = XmlTools.getXMLNode("/root/myitems/tooltip",
          xmlDataDocument);

      motivationNode = XmlTools.getXMLNode("/root/motivation", xmlDataDocument);

    } catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    String hrefUrl = StringHelper.EMPTY_STRING;

    if (tooltipNode != null) {
      hrefUrl = XmlTools.getAttributeValue(tooltipNode, "href");

    } else {
      // This prefix is used when the data has no tooltip node.
      hrefUrl = "LanviNia_myItemsTooltip";
    }

    // For example, the default prefix and motivation id "4" give
    // "LanviNia_myItemsTooltipPage.do?motivationID=4&o3ctx=" followed by the getO3Ctx value.
    hrefUrl = hrefUrl + "Page.do?motivationID="
        + XmlTools.getAttributeValue(motivationNode, "id") + "&o3ctx="
        + ClientWidgetHelper.getO3Ctx(context);

    // The count attribute is shown in parentheses after the title.
    String myItemsCount = XmlTools.getAttributeValue(myItemsNode, "count");

    String title = PlayerUtils.getProperty("MotivationResults",
        "motivationresults.display.myitems", model.getContext());

    // Bidi embedding is applied to the localized label before the count is appended, so the count
    // stays outside the embedded text.
    if (BidiUtils.isBidi()) {
      title = BidiUtils.addEmbedingUCC(title);
    }
    // If the property resolves to a label L and the count is "3", the title becomes "L (3)".
    title = title + " (" + myItemsCount + ")";

    Element myItems = parentDocument.createElement("div");
    myItems.setTextContent(title);

    Element myItemsDiv = parentDocument.createElement("div");
    myItemsDiv.setAttribute("id", "my-items-div");
    myItemsDiv.setAttribute("class", "cw-my-items-div");

    Element tooltipDiv = parentDocument.createElement("div");
    tooltipDiv.setAttribute("dojoType", "dijit.layout.ContentPane");
    // The ContentPane loads the tooltip body from hrefUrl, which MyItemsTooltipHelper renders.
    tooltipDiv.setAttribute("href", hrefUrl);
    tooltipDiv.setTextContent(" ");

    ContextButtonBuilder builder = RendererBuilderFactoryImpl.instance()
        .createContextButtonBuilder();
    builder.title(title);
    builder.className("cw-my-items-button");
    builder.className("cw-eligibility-results-my-items-button");
    builder.iconClass("cw-eligibility-results-my-items-button-icon");
    // tabindex 0 puts the button in the keyboard tab order.
    builder.addAttribute("tabindex", "0");
    // The content pane becomes the button's container, so its lazily loaded content opens from the
    // button.
    builder.container(tooltipDiv);

    myItemsDiv.appendChild(builder.build());

    return myItemsDiv;
  }

}
