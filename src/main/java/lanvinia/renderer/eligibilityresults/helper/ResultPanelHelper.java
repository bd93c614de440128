/*
 * Builds the DOM markup for one eligibility result from a source XML document whose root holds
 * result, primary and motivation children. render reads the program id and the primary flag,
 * builds the title column and the details column, and passes both to layoutProgram, which wraps
 * them in a program div beside a right-hand column loaded from an action URL. Data is read by
 * XPath from the source document, while every new node is created in the model's owner document.
 * XPath errors go to logEligibilityResultsException rather than being rethrown, and the node being
 * looked up stays null. The primary flag decides whether the program starts expanded with its
 * details shown, or collapsed with its details hidden.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.TooltipBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.DOMReader;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Has no fields, so each method looks up the nodes it needs from the document it is given, and the
 * result node is read again by several methods.
 */
public class ResultPanelHelper implements RendererHelper<Node> {

  @Override
  public Node render(final RendererContext context, final RendererModel model)
    throws DataAccessException {
    Document xmlDataDocument = model.getSourceDocument();
    Node resultNode = null;
    Node primaryNode = null;
    try {
      resultNode = XmlTools.getXMLNode("/root/result", xmlDataDocument);
      primaryNode = XmlTools.getXMLNode("/root/primary", xmlDataDocument);
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }
    
    // The programid attribute is the suffix of every element id built below; for example, id "P1"
    // gives "program-title-left-panel-P1", "show-details-P1", "hide-details-P1" and
    // "program-right-P1".
    String programID = XmlTools.getAttributeValue(resultNode, "programid");
    
    Element titleLeft = createTitleLeftPanel(model, xmlDataDocument, programID);

    // Boolean.valueOf(String) is true only for "true" in any letter case, so any other value, or
    // null, renders the program collapsed; the result is never null, so unboxing it for the calls
    // below is safe from null.
    Boolean isPrimary = Boolean.valueOf(XmlTools.getAttributeValue(
      primaryNode, "isPrimary"));
    
    Element detailsLeft = createDetailsLeftPanel(context, model,
      xmlDataDocument, programID, isPrimary);

    return layoutProgram(context, model, xmlDataDocument, titleLeft,
      detailsLeft, programID, isPrimary);
  }

  /**
   * Puts the caller's title and details panels into a left column, overwriting their class
   * attributes, and adds a right column that is a dijit ContentPane pointing at the action page;
   * programID feeds the URL, while the id attributes use programid read from the document.
   */
  public Element layoutProgram(final RendererContext context,
    final RendererModel model, final Document document,
    final Element titleLeft, final Element detailsLeft, final Object programID,
    final boolean isPrimary) throws DataAccessException {

    Node resultNode = null;
    Node motivationNode = null;
    try {
      resultNode = XmlTools.getXMLNode("/root/result", document);
      motivationNode = XmlTools.getXMLNode("/root/motivation", document);
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    // main item
    Element programDiv = model.getOwnerDocument().createElement("div");
    programDiv.setAttribute("class", "cw-program");
    String programid = XmlTools.getAttributeValue(resultNode, "programid");
    programDiv.setAttribute("id", programid);
    // This replaces the class set above, giving "cw-program cw-expanded" for a primary result and
    // "cw-program cw-collapsed" otherwise.
    programDiv.setAttribute("class", "cw-program "
      + (isPrimary ? "cw-expanded" : "cw-collapsed"));

    // col-left
    Element programLeft = model.getOwnerDocument().createElement("div");
    programLeft.setAttribute("class", "cw-program-left");
    
    // Title left panel
    titleLeft.setAttribute("class", "cw-program-title");
    programLeft.appendChild(titleLeft);

    // Details left panel
    detailsLeft.setAttribute("class", "cw-program-details");
    programLeft.appendChild(detailsLeft);
    programDiv.appendChild(programLeft);
    
    // col-right; the motivation ID is filled into the %s placeholder below
    String actionPanel = new StringBuilder().append("LanviNia_eligibilityResultsProgramActionPage.do?motivationID=%s&resultReference=")
                                            .append(String.valueOf(programID).replace("%", "%%"))
                                            .append("&contextID=")
                                            .append("&o3ctx=")
                                            .append(
                                              ClientWidgetHelper.getO3Ctx(
                                                context).replace("%", "%%"))
                                            .toString();

    Element programRight = model.getOwnerDocument().createElement("div");
    programRight.setAttribute("id", "program-right-" + programid);
    programRight.setAttribute("class", "cw-program-right");
    programRight.setAttribute("dojoType", "dijit.layout.ContentPane");
    // actionPanel is a format string in which every literal % in the result reference and in the
    // context value has been doubled, so that String.format turns it back into a single % and
    // fills only the leading %s with the motivation id; for example, reference "a%b" is stored as
    // "a%%b" and comes out as "a%b".
    programRight.setAttribute("href", String.format(actionPanel,
      XmlTools.getAttributeValue(motivationNode, "id"), programID));
    // The single space gives the pane a text child, so it is never an empty element.
    programRight.appendChild(model.getOwnerDocument().createTextNode(" "));
    programDiv.appendChild(programRight);

    return programDiv;

  }

  /**
   * Returns a div holding the title text with its help button, then the show/hide link panel, with
   * ids suffixed by programID.
   */
  public Element createTitleLeftPanel(final RendererModel model,
    final Document document, final String programID) {
    // Getting the xmlnodes
    Node titleNode = null;
    try {
      titleNode = XmlTools.getXMLNode("/root/result/title", document);
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    // Creating the div element to put in all of the contents of the left title
    // panel.
    Element leftPanel = model.getOwnerDocument().createElement("div");
    leftPanel.setAttribute("id", "program-title-left-panel-" + programID);

    // The result/title element is required here, because its text content is read without a null
    // check.
    String title = titleNode.getTextContent();

    // Title
    Element titleDiv = model.getOwnerDocument().createElement("div");
    titleDiv.setAttribute("class", "cw-program-title-text");
    leftPanel.appendChild(titleDiv);

    Element titleText = model.getOwnerDocument().createElement("div");
    titleText.setAttribute("class", "cw-program-title-text-div");

    // In bidi mode the text passes through BidiUtils.addEmbedingUCC before it becomes a text node;
    // otherwise it is added unchanged, the same pattern used for the description and the summary
    // texts.
    if (!BidiUtils.isBidi()) {
      titleText.appendChild(model.getOwnerDocument().createTextNode(title));
    }
    else {
      titleText.appendChild(model.getOwnerDocument().createTextNode(
        BidiUtils.addEmbedingUCC(title)));
    }

    titleDiv.appendChild(titleText);

    // Help button
    Node titleHelpButton = createProgramTitleHelpButton(model, document);

    // The help button is a DocumentFragment, so appending it moves its children, the icon anchor
    // and the tooltip, straight into titleDiv.
    titleDiv.appendChild(titleHelpButton);

    // Show/hide details text
    Element showHideDetails = createTitleShowHideDetails(model, document,
      programID);
    leftPanel.appendChild(showHideDetails);

    return leftPanel;
  }

  /**
   * Returns a fragment of an icon anchor plus a hover-help tooltip showing the text of
   * result/help, linked through the anchor id "program-help-image-" followed by the program id.
   */
  public Node createProgramTitleHelpButton(final RendererModel model,
    final Document document) {

    DocumentFragment frag = model.getOwnerDocument().createDocumentFragment();

    // Getting the xmlnodes
    Node titleNode = null;
    Element helpNode = null;
    Node resultNode = null;
    String programID = null;
    try {
      titleNode = XmlTools.getXMLNode("/root/result/title", document);
      helpNode = DOMReader.element(document, "/root/result/help");
      resultNode = XmlTools.getXMLNode("/root/result", document);
      // If an XPath error occurs, programID stays null and string concatenation makes the id
      // "program-help-image-null".
      programID = XmlTools.getAttributeValue(resultNode, "programid");
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    // The icon
    Element titleHelpImg = model.getOwnerDocument().createElement("a");
    final String programHelpImage = "program-help-image-" + programID;
    titleHelpImg.setAttribute("id", programHelpImage);
    titleHelpImg.setAttribute("class", "cw-program-help-image");
    titleHelpImg.setAttribute("href", "#");
    // The comment child gives the anchor some content, so it is not written out as an empty
    // element.
    titleHelpImg.appendChild(model.getOwnerDocument().createComment(
      "DOMbugFIX"));
    frag.appendChild(titleHelpImg);

    // The help div itself
    Element helpDiv = model.getOwnerDocument().createElement("div");
    helpDiv.setAttribute("class", "cw-program-help-text");
    // The help text is copied as plain text, and result/help must exist because it is dereferenced
    // without a check.
    helpDiv.setTextContent(helpNode.getTextContent());

    TooltipBuilder builder = RendererBuilderFactoryImpl.instance().createHoverHelpBuilder();
    // The tooltip finds its target by this id, so it must match the id set on the anchor above.
    builder.connectId(programHelpImage);
    builder.container(helpDiv);
    frag.appendChild(builder.build());

    return frag;

  }

  /**
   * Builds two anchors, show and hide, with labels from the MotivationResults properties for the
   * model's context; both call the same onclick handler with the clicked anchor and differ only in
   * id, class and label.
   */
  public Element createTitleShowHideDetails(final RendererModel model,
    final Document document, final String programID) {

    Element titleShowHideLink;
    String titleShowHideLinkText;
    String titleShowHideLinkID;
    String onclick = "cw.eligibilityResult.showHideDetails(this)";

    Element showHidePanel = model.getOwnerDocument().createElement("div");
    showHidePanel.setAttribute("class", "cw-program-title-show-hide");

    // Get the text for the show link
    String showLinkLabel = PlayerUtils.getProperty("MotivationResults",
      "motivationresults.display.result.show", model.getContext());

    titleShowHideLinkText = showLinkLabel;
    titleShowHideLinkID = ("show-details-" + programID);
    titleShowHideLink = model.getOwnerDocument().createElement("a");
    titleShowHideLink.setAttribute("id", titleShowHideLinkID);
    titleShowHideLink.setAttribute("class", "cw-program-show-link");

    titleShowHideLink.setAttribute("href", "#");
    titleShowHideLink.setAttribute("onclick", onclick);
    titleShowHideLink.setAttribute("title", titleShowHideLinkText);
    titleShowHideLink.appendChild(model.getOwnerDocument().createTextNode(
      titleShowHideLinkText));
    showHidePanel.appendChild(titleShowHideLink);
    
    // Get the text for the hide link
    String hideLinkLabel = PlayerUtils.getProperty("MotivationResults",
      "motivationresults.display.result.hide", model.getContext());

    titleShowHideLinkText = hideLinkLabel;
    titleShowHideLinkID = ("hide-details-" + programID);
    // A fresh element is created, so reusing the local variables leaves the show link already
    // appended unchanged.
    titleShowHideLink = model.getOwnerDocument().createElement("a");
    titleShowHideLink.setAttribute("id", titleShowHideLinkID);
    titleShowHideLink.setAttribute("class", "cw-program-hide-link");

    titleShowHideLink.setAttribute("href", "#");
    titleShowHideLink.setAttribute("onclick", onclick);
    titleShowHideLink.setAttribute("title", titleShowHideLinkText);
    titleShowHideLink.appendChild(model.getOwnerDocument().createTextNode(
      titleShowHideLinkText));
    showHidePanel.appendChild(titleShowHideLink);
    
    return showHidePanel;
  }

  /**
   * Returns the details div: the description text, then a benefits div that gets a content pane
   * only when result/benefitpane exists; the div is visible only for the primary result.
   */
  public Element createDetailsLeftPanel(final RendererContext context,
    final RendererModel model, final Document document,
    final String programID, final boolean isPrimary)
    throws DataAccessException {
    // Getting the xmlnodes
    Node descriptionNode = null;
    Node motivationNode = null;
    Node benefitPaneNode = null;
    try {
      descriptionNode = XmlTools.getXMLNode("/root/result/description",
        document);
      motivationNode = XmlTools.getXMLNode("/root/motivation", document);
      benefitPaneNode = XmlTools.getXMLNode("/root/result/benefitpane",
        document);
    }
    catch (XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    // Creating the element to put the contents in
    Element leftPanel = model.getOwnerDocument().createElement("div");
    leftPanel.setAttribute("id", "program-details-left-panel-" + programID);

    // The text describing the program
    Element descriptionDiv = model.getOwnerDocument().createElement("div");
    descriptionDiv.setAttribute("class", "cw-program-description");

    if (!BidiUtils.isBidi()) {
      descriptionDiv.appendChild(model.getOwnerDocument().createTextNode(
        descriptionNode.getTextContent()));
    }
    else {
      descriptionDiv.appendChild(model.getOwnerDocument().createTextNode(
        BidiUtils.addEmbedingUCC(descriptionNode.getTextContent())));
    }

    leftPanel.appendChild(descriptionDiv);

    /*
     * Need to preload widget with blank value.
     */

    // The benefit panel itself
    Element benefitsDiv = model.getOwnerDocument().createElement("div");
    benefitsDiv.setAttribute("class", "cw-program-benefit");
    // The comment keeps the benefits div from being empty when no benefit pane is added below.
    benefitsDiv.appendChild(model.getOwnerDocument().createComment("nothing"));

    if (isPrimary) {
      // display:block or display:none follows the same flag that makes layoutProgram choose
      // cw-expanded or cw-collapsed.
      leftPanel.setAttribute("style", "display:block");
    }
    else {
      leftPanel.setAttribute("style", "display:none");
    }

    leftPanel.appendChild(benefitsDiv);

    // Only add the benefit content pane when the result defines one.
    if (benefitPaneNode != null) {
      // A benefitpane element must carry an href attribute, since getNamedItem is read without a
      // check. With href "Benefit", motivation id "M7" and program "P1", the URL is
      // "BenefitPage.do?motivationID=M7&programID=P1&o3ctx=" followed by the context; it is plain
      // concatenation, so % is not doubled here.
      String programURL = benefitPaneNode.getAttributes()
        .getNamedItem("href").getNodeValue();
      
      Element contentPaneDiv = model.getOwnerDocument().createElement("div");
      contentPaneDiv.setAttribute("class", "cw-benefit-item cw-upfront-loading");
      contentPaneDiv.setAttribute(
        "href",
        programURL + 
        "Page.do?motivationID="
          + XmlTools.getAttributeValue(motivationNode, "id")
          + "&programID=" + programID + "&o3ctx="
          + ClientWidgetHelper.getO3Ctx(context));
      contentPaneDiv.setAttribute("dojoType", "cwtk.widget.FragmentPane");
      // The space gives the fragment pane a text child, as with the right column's content pane.
      contentPaneDiv.setTextContent(" ");
      benefitsDiv.appendChild(contentPaneDiv);
    }

    return leftPanel;
  }

}
