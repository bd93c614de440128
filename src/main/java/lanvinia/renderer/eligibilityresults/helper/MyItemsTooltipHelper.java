/*
 * Renders the body of the my-items tooltip, with one block per /root/section element in the source
 * XML. Each block shows the section title and, under it, one entry per section member with an
 * avatar image and the member's name. Section titles and members are re-queried by 1-based XPath
 * position on each pass of the loop. getPersonImageSrc chooses the avatar from gender, age and
 * high-contrast mode.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.AbstractRendererHelper;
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
import org.w3c.dom.NodeList;

public class MyItemsTooltipHelper extends AbstractRendererHelper {

  @Override
  public Node render(RendererContext context, RendererModel model)
      throws DataAccessException {

    Document parentDocument = model.getOwnerDocument();
    Document xmlDataDocument = model.getSourceDocument();

    NodeList sectionNodeList = null;

    try {

      // Sections are counted once here; the loop then reads each section's details by its
      // position.
      sectionNodeList = XmlTools.getXMLNodeList("/root/section", xmlDataDocument);

    } catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    Element tooltipDiv = parentDocument.createElement("div");
    tooltipDiv.setAttribute("class", "cw-my-items-pane");

    for (int i = 0; i < sectionNodeList.getLength(); i++) {

      Node titleNode = null;
      NodeList eligiblePersonsNodeList = null;

      try {

        // XPath positions start at 1, so loop index i selects section[i + 1]; for example, i = 0
        // reads /root/section[1]/title.
        titleNode = XmlTools.getXMLNode("/root/section[" + (i + 1) + "]/title", xmlDataDocument);

        eligiblePersonsNodeList = XmlTools.getXMLNodeList("/root/section[" + (i + 1) + "]/members/member", xmlDataDocument);

      } catch (XPathExpressionException e) {
        EligibilityResultsHelper.logEligibilityResultsException(e);
      }

      Element sectionDiv = parentDocument.createElement("div");

      sectionDiv.setAttribute("class", "cw-my-items-program");

      // The section div is appended before it is filled; DOM nodes are appended by reference, so
      // the children added later still appear in the tooltip.
      tooltipDiv.appendChild(sectionDiv);

      // Add the section title
      Element titleDiv = parentDocument.createElement("div");
      titleDiv.setAttribute("class", "cw-my-items-program-title");

      // In bidi mode, the title text is wrapped with embedding characters to keep its direction
      // correct.
      if (!BidiUtils.isBidi()) {
        titleDiv.setTextContent(titleNode.getTextContent());
      } else {
        titleDiv.setTextContent(BidiUtils.addEmbedingUCC(titleNode.getTextContent()));
      }

      sectionDiv.appendChild(titleDiv);


      Element programPeopleDiv = parentDocument.createElement("div");
      programPeopleDiv.setAttribute("class", "cw-my-items-program-people");
      sectionDiv.appendChild(programPeopleDiv);

      // A section with no members still produces its title and an empty people div.
      for (int j = 0; j < eligiblePersonsNodeList.getLength(); j++) {

        Node eligiblePersonNode = eligiblePersonsNodeList.item(j);
        Element itemDiv = parentDocument.createElement("div");

        itemDiv.setAttribute("class", "cw-my-items-program-person");

        // Although the variable is named imgDiv, this creates an img element whose src is the
        // avatar path.
        Element imgDiv = parentDocument.createElement("img");

        // High-contrast mode is checked once per member and passed to getPersonImageSrc to choose
        // the image variant.
        String imgSrc = getPersonImageSrc(eligiblePersonNode,
            isAppInHighContrastMode(context));

        imgDiv.setAttribute("src", imgSrc);
        itemDiv.appendChild(imgDiv);

        Element personNameDiv = parentDocument.createElement("div");

        personNameDiv.setAttribute("class", "cw-my-items-program-person-name");

        // Member names get the same bidi treatment as section titles.
        if (!BidiUtils.isBidi()) {
          personNameDiv.appendChild(parentDocument
              .createTextNode(XmlTools.getAttributeValue(eligiblePersonNode, "name")));
        } else {
          personNameDiv.appendChild(parentDocument
              .createTextNode(BidiUtils.addEmbedingUCC(XmlTools.getAttributeValue(eligiblePersonNode, "name"))));
        }

        itemDiv.appendChild(personNameDiv);

        programPeopleDiv.appendChild(itemDiv);
      }

    }
    return tooltipDiv;
  }

  /**
   * Picks one of eight avatar paths: SX1 selects boy or man and any other gender selects girl or
   * woman, split at age 18, each with a high-contrast variant. For example, SX1 aged 17 without
   * high contrast gives "Images/cw_eligible_boy.png".
   */
  private String getPersonImageSrc(Node eligiblePersonNode, boolean hcEnabled) {

    int adultAge = 18;
    String imgSrc = StringHelper.EMPTY_STRING;

    // SX1 is the male gender code
    if ("SX1".equals(XmlTools.getAttributeValue(eligiblePersonNode,
        "gender"))) {

      // The age attribute must be a numeric string, because Integer.parseInt throws
      // NumberFormatException on a missing or non-numeric value.
      if (Integer
          .parseInt(XmlTools.getAttributeValue(eligiblePersonNode, "age")) < adultAge) {
        imgSrc = hcEnabled ? "Images/cw_eligible_boy_high_contrast.png" : "Images/cw_eligible_boy.png";
      } else {
        imgSrc = hcEnabled ? "Images/cw_eligible_man_high_contrast.png" : "Images/cw_eligible_man.png";
      }

    } else {
      if (Integer
          .parseInt(XmlTools.getAttributeValue(eligiblePersonNode, "age")) < adultAge) {
        imgSrc = hcEnabled ? "Images/cw_eligible_girl_high_contrast.png" : "Images/cw_eligible_girl.png";
      } else {
        imgSrc = hcEnabled ? "Images/cw_eligible_woman_high_contrast.png" : "Images/cw_eligible_woman.png";
      }
    }
    return imgSrc;
  }
}
