/*
 * Builds household member tooltip markup from the model's source XML: for each /root/section it
 * emits a div with the section's title, then one div per items/item entry, all inside one
 * cw-member-tooltip div made in the model's owner document. XPath errors are logged through
 * EligibilityResultsHelper.logEligibilityResultsException.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.util.client.BidiUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Renderer helper that builds the household member tooltip content from the
 * titled sections and items of the source document.
 */
public class HouseholdMemberTooltipHelper implements RendererHelper<Node> {

  public HouseholdMemberTooltipHelper() {
    super();
  }

  /**
   * Sections are addressed by 1-based XPath position, so loop index 0 queries /root/section[1].
   * Each section's items and title are read with separate queries over the whole source document.
   */
  @Override
  public Node render(RendererContext context, RendererModel model)
    throws DataAccessException {

    Element displayDiv;
    Document ownerDocument = model.getOwnerDocument();
    Document xmlDataDocument = model.getSourceDocument();

    NodeList sectionNodeList = null;
    try {
      sectionNodeList = XmlTools.getXMLNodeList("/root/section",
        xmlDataDocument);
    } catch (XPathExpressionException e) {
      // Log the error
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    displayDiv = ownerDocument.createElement("div");
    displayDiv.setAttribute("class", "cw-member-tooltip");

    for (int sectionCount = 0; sectionCount < sectionNodeList.getLength(); sectionCount++) {

      NodeList itemsNodeList = null;
      Node titleNode = null;
      try {
        itemsNodeList = XmlTools.getXMLNodeList(
            "/root/section[" + (sectionCount + 1) + "]/items/item",
            xmlDataDocument);
        titleNode = XmlTools.getXMLNode(
            "/root/section[" + (sectionCount + 1) + "]/title",
            xmlDataDocument);
      } catch (XPathExpressionException e) {
        // Log the error
        EligibilityResultsHelper.logEligibilityResultsException(e);
      }

      Element sectionDiv = ownerDocument.createElement("div");
      sectionDiv.setAttribute("class", "cw-member-tooltip-div");
      displayDiv.appendChild(sectionDiv);

      Element titleDiv = ownerDocument.createElement("div");
      titleDiv.setAttribute("class", "cw-member-tooltip-title");
      // Only the title passes through BidiUtils.addEmbedingUCC when bidi is on; item text is
      // copied unchanged either way.
      if (!BidiUtils.isBidi()) {
        titleDiv.setTextContent(titleNode.getTextContent());
      } else {
        titleDiv.setTextContent(BidiUtils.addEmbedingUCC(titleNode
          .getTextContent()));
      }
      sectionDiv.appendChild(titleDiv);

      for (int itemCount = 0; itemCount < itemsNodeList.getLength(); itemCount++) {

        Element itemDiv = ownerDocument.createElement("div");
        itemDiv.setAttribute("class", "cw-member-tooltip-item");
        // setTextContent stores the item text as a text node, so any markup in it is escaped on
        // output, not parsed.
        itemDiv.setTextContent(itemsNodeList.item(itemCount).getTextContent());
        sectionDiv.appendChild(itemDiv);

      }
    }
    return displayDiv;
  }
}
