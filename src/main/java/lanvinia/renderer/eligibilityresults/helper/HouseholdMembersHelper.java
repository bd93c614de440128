/*
 * Renders the household members strip: a client-side rotator div that holds one pane per person
 * found under /root/householdmembers/persons/person in the source XML. For each person, render
 * first calls createHouseholdMemberDiv to build an avatar and name link, then builds a tooltip URL
 * and calls createMemberTooltip, which appends a lazily loaded content pane. The pane id
 * "cw-eligibility-results-person-pane-" plus the person id is built separately in both methods,
 * and that shared string is how each tooltip finds its pane. High-contrast mode selects the avatar
 * image, and bidi mode wraps visible names in embedding characters.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.TooltipBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.AbstractRendererHelper;
import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.util.client.BidiUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HouseholdMembersHelper extends AbstractRendererHelper {

  @Override
  public Node render(RendererContext context, RendererModel model)
      throws DataAccessException {

    // Data is read from the source document, but every output element is created by the owner
    // document so it can be appended to the rendered page.
    Document xmlDataDocument = model.getSourceDocument();
    Document parentDocument = model.getOwnerDocument();

    NodeList personList = null;
    Node tooltipNode = null;
    Node motivationNode = null;

    try {

      // The tooltip node is optional; when present, its href attribute replaces the default
      // page-name prefix used for every member's tooltip URL.
      tooltipNode = XmlTools
          .getXMLNode("/root/householdmembers/tooltip", xmlDataDocument);

      personList = XmlTools
          .getXMLNodeList("/root/householdmembers/persons/person",
              xmlDataDocument);

      motivationNode = XmlTools.getXMLNode("/root/motivation",
          xmlDataDocument);

    } catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    Element householdMembers = parentDocument.createElement("div");
    // The dojoType attribute makes the client turn this div into a rotator widget, with each
    // appended member pane as one of its items.
    householdMembers.setAttribute("dojoType", "cwtk.widget.Rotator");

    // Persons are handled in document order, so the rotator shows them in the order the XML lists
    // them.
    for (int i = 0; i < personList.getLength(); i++) {
      Node personNode = personList.item(i);

      Element householdMember = createHouseholdMemberDiv(context,
          model.getDocumentFragment(),personNode);
      String hrefUrl = StringHelper.EMPTY_STRING;

      // A missing tooltip node falls back to a fixed page-name prefix; the tooltip and motivation
      // nodes are looked up once and reused for every person.
      if (tooltipNode != null) {
        hrefUrl = XmlTools.getAttributeValue(tooltipNode, "href");

      } else {
        hrefUrl = "LanviNia_houseHoldMembersTooltip";
      }

      // For example, with no tooltip node, motivation id "7" and person id "3", the URL is
      // "LanviNia_houseHoldMembersTooltipPage.do?motivationID=7&householdmemberID=3&o3ctx="
      // followed by the value returned by getO3Ctx.
      hrefUrl = hrefUrl + "Page.do?motivationID="
          + XmlTools.getAttributeValue(motivationNode, "id") + "&householdmemberID="
          + XmlTools.getAttributeValue(personNode, "id") + "&o3ctx="
          + ClientWidgetHelper.getO3Ctx(context);

      Element displayDiv = createMemberTooltip(
          model.getDocumentFragment(), personNode, hrefUrl);
      // The tooltip element is nested inside the member's own pane, so each pane carries its own
      // tooltip.
      householdMember.appendChild(displayDiv);

      householdMembers.appendChild(householdMember);
    }

    return householdMembers;
  }

  /**
   * This method creates the person pane that will display the person's avatar
   * and name
   * @param context the renderer context
   * @param documentFragment the fragment whose owner document creates the elements
   * @param personNode the person data node
   * @throws DataAccessException
   * @return Element
   */
  Element createHouseholdMemberDiv(RendererContext context, DocumentFragment documentFragment, Node personNode)
      throws DataAccessException {

    int adultAge = 18;

    String imgSrc;
    String imgClass;

    String personID = XmlTools.getAttributeValue(personNode, "id");

    Document parentDocument = documentFragment.getOwnerDocument();

    Element personPane = parentDocument.createElement("div");
    // This id must match the connectId built in createMemberTooltip, or the tooltip will not
    // attach to this pane.
    personPane.setAttribute("id", "cw-eligibility-results-person-pane-"
        + personID);
    personPane.setAttribute("class", "cw-eligibility-results-person-pane");

    // This div is used to get the background image for each person
    Element personImageDiv = parentDocument.createElement("div");
    personImageDiv.setAttribute("class", "cw-eligibility-results-person-image-div");

    imgClass = "cw-context-member-img";

    imgSrc = StringHelper.EMPTY_STRING;

    // High-contrast mode picks the "_high_contrast" variant of each avatar image.
    boolean hcEnabled = isAppInHighContrastMode(context);

    // SX1 is the male gender code
    if ("SX1".equals(XmlTools.getAttributeValue(personNode, "gender"))) {

      // The age attribute is parsed as an integer, so a missing or non-numeric age throws
      // NumberFormatException; for example, 17 selects the boy image and 18 selects the man image.
      if (Integer.parseInt(XmlTools.getAttributeValue(personNode, "age")) < adultAge) {
        imgSrc = hcEnabled ? "Images/cw_eligibility_results_context_boy_high_contrast.png" : "Images/cw_eligibility_results_context_boy.png";
      } else {
          imgSrc = hcEnabled ? "Images/cw_eligibility_results_context_man_high_contrast.png" : "Images/cw_eligibility_results_context_man.png";
      }

    } else {
      // Any gender other than SX1, including a missing attribute, gets the girl or woman image,
      // split at the same age of 18.
      if (Integer.parseInt(XmlTools.getAttributeValue(personNode, "age")) < adultAge) {
        imgSrc = hcEnabled ? "Images/cw_eligibility_results_context_girl_high_contrast.png" : "Images/cw_eligibility_results_context_girl.png";
      } else {
        imgSrc = hcEnabled? "Images/cw_eligibility_results_context_woman_high_contrast.png" : "Images/cw_eligibility_results_context_woman.png";
      }

    }

    String personName = XmlTools.getAttributeValue(personNode, "name");

    Element personImage = parentDocument.createElement("div");
    personImage.setAttribute("class", imgClass);
    // The avatar is set as a CSS background image on a div rather than placed in an img element.
    personImage.setAttribute("style", "background-image:url('" + imgSrc + "')");
    personImage.appendChild(parentDocument.createComment("//image"));
    personImage.setAttribute("id", "person-image-" + personID);
    personImageDiv.appendChild(personImage);

    personPane.appendChild(personImageDiv);

    // The name is an anchor with href "#" and tabindex 0, which puts it in the keyboard tab order.
    Element personNameDiv = parentDocument.createElement("a");

    personNameDiv.setAttribute("tabindex", "0");
    personNameDiv.setAttribute("id", "person-name-div-" + personID);
    personNameDiv.setAttribute("class",
        "cw-eligibility-results-person-name-div");
    personNameDiv.setAttribute("href", "#");

    // In bidi mode, BidiUtils.addEmbedingUCC wraps the name so it displays in the correct
    // direction next to surrounding text.
    if (!BidiUtils.isBidi()) {
      personNameDiv.appendChild(parentDocument.createTextNode(personName));
    } else {
      personNameDiv.appendChild(parentDocument
          .createTextNode(BidiUtils.addEmbedingUCC(personName)));
    }
    personPane.appendChild(personNameDiv);

    return personPane;
  }

  /**
   * Builds the household members tooltip for each member in the household
   * @param documentFragment
   *          - the fragment whose owner document creates the elements
   * @param personNode
   *          - the person data node
   * @param url
   *          - the URL the tooltip content is loaded from
   * @return the tooltip Element
   */
  Element createMemberTooltip(DocumentFragment documentFragment, Node personNode, String url) {

    Document parentDocument = documentFragment.getOwnerDocument();
    String personID = XmlTools.getAttributeValue(personNode, "id");
    // This is the same id that createHouseholdMemberDiv gives the person pane, so the builder
    // links the tooltip to that pane.
    String connectId = "cw-eligibility-results-person-pane-" + personID;
    String personName = XmlTools.getAttributeValue(personNode, "name");

    Element tooltipDiv = parentDocument.createElement("div");
    // The ContentPane widget loads its body from the href URL, so the member details are fetched
    // only when the tooltip content is loaded.
    tooltipDiv.setAttribute("dojoType", "dijit.layout.ContentPane");
    tooltipDiv.setAttribute("href", url);

    if (!BidiUtils.isBidi()) {
      tooltipDiv.setAttribute("title", personName);
    } else {
      tooltipDiv.setAttribute("title",
          BidiUtils.addEmbedingUCC(personName));
    }

    tooltipDiv.setTextContent(" ");

    // The builder receives the target id and the content pane, and build returns the tooltip
    // element that render appends to the member pane.
    TooltipBuilder builder = RendererBuilderFactoryImpl.instance()
        .createTooltipBuilder();

    builder.connectId(connectId);

    builder.container(tooltipDiv);

    return builder.build();
  }

}
