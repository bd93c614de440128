package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.ComboButtonBuilder;
import lanvinia.renderer.builder.DropDownBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.DOMReader;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides helper methods to create the right-hand panels of a
 * program eligibility result, including the program result action button
 * and its actions menu.
 */
public class ResultActionsHelper implements RendererHelper<Node> {

  /** This is the JavaScript function to call to process the "click" action */
  private static final String kProgramActionFunction = "cw.eligibilityResult.programMenuAction('%s', '%s', '%s');";

  /**
   * {@inheritDoc}
   */
  @Override
  public Node render(final RendererContext context, final RendererModel model)
      throws DataAccessException {

    final Document document = model.getSourceDocument();

    // Rendering errors are logged as warnings and the method returns null instead of throwing.
    // XPath errors are logged inside the helpers and leave the looked-up nodes null.
    try {
       return createProgramRightPanel(model, document);
     } catch (DOMException exception) {
    	 Logger.getAnonymousLogger().log(Level.WARNING,exception.getMessage(), exception);
       //ignore
     } catch (ClientException exception) {
    	 Logger.getAnonymousLogger().log(Level.WARNING,exception.getMessage(), exception);
       //ignore
     } catch (DataAccessException exception) {
    	 Logger.getAnonymousLogger().log(Level.WARNING,exception.getMessage(), exception);
       //ignore
     }

    return null;
  }

  /**
   * Create the title and details right panels of the program result.
   *
   * @param model
   *          The renderer model.
   * @param document
   *          The source document of the result.
   * @return    The HTML fragment containing both panels.
   */
  public Node createProgramRightPanel(final RendererModel model, final Document document)
      throws ClientException, DataAccessException {

    // A fragment lets the caller insert both panels side by side without an extra wrapping
    // element.
    final DocumentFragment fragment =
      model.getOwnerDocument().createDocumentFragment();

    final Element titleRight = createTitleRightPanel(model, document);
    // The panel classes are set here, after each panel is built, not inside the panel builders.
    titleRight.setAttribute("class", "cw-program-title");

    final Element detailsRight = createDetailsRightPanel(model, document);
    detailsRight.setAttribute("class", "cw-program-details");

    fragment.appendChild(titleRight);
    fragment.appendChild(detailsRight);

    return fragment;
  }

  /**
   * Create the title right panel with the eligible people and the program
   * status.
   *
   * @param model
   *          The renderer model.
   * @param document
   *          The source document of the result.
   * @return    The HTML element for the title right panel.
   */
  public Element createTitleRightPanel(final RendererModel model, final Document document)
      throws ClientException, DataAccessException {

	Node rootNode = null;
	NodeList personsNodeList = null;
	Node motivationNode = null;
	Node programStatusTextNode = null;
	Node programStatusTooltipNode = null;

    try {
		rootNode = XmlTools.getXMLNode("/result", document);
		personsNodeList = XmlTools.getXMLNodeList("/result/members/person", document);
		motivationNode = XmlTools.getXMLNode("/result/motivation", document);
        programStatusTextNode = XmlTools.getXMLNode("/result/programstatus/programstatustext", document);
        programStatusTooltipNode = XmlTools.getXMLNode("/result/programstatus/programstatustooltip", document);
	} catch (XPathExpressionException e) {
		EligibilityResultsHelper.logEligibilityResultsException(e);
	}

	final Element rightPanel = model.getOwnerDocument().createElement("div");
    // Element ids end with the program id, so several results rendered on one page do not share
    // ids.
    rightPanel.setAttribute("id",
        "program-title-right-panel-" + XmlTools.getAttributeValue(rootNode, "programid"));

    // The people pane sits inside an InlineDropDown, so the eligible people list shows as a popup
    // from the title panel.
    final Element peoplePane = createEligiblePeoplePane(model, document);

    /*
     * Tooltip that pops up the eligible details.
     */
    final Element inlineTooltip = model.getOwnerDocument().createElement("div");

    inlineTooltip.setAttribute("dojoType", "cwtk.widget.InlineDropDown");
    inlineTooltip.setAttribute("maxWidth", "40%");
    inlineTooltip.setAttribute("class", "cw-eligible-people-inline");
    inlineTooltip.appendChild(peoplePane);

    rightPanel.appendChild(inlineTooltip);

    // The status block appears only when a status text exists. With a tooltip it becomes a link
    // that opens a dropdown loading the status page. Without one it is plain text.
    if(programStatusTextNode != null){
    	
      // div ID for enrolled popup.
      final Element enrolledDiv = model.getOwnerDocument().createElement("div");
      enrolledDiv.setAttribute("id",
          String.format("program-enrolled-div-%s", XmlTools.getAttributeValue(rootNode, "programid")));
      enrolledDiv.setAttribute("class", "cw-program-enrolled");

      if(programStatusTooltipNode != null){
		
    	// link ID for enrolled popup.
        final Element enrolledLink = model.getOwnerDocument().createElement("a");
        enrolledLink.setAttribute("href", "#");
        enrolledLink.setAttribute("title", programStatusTextNode
            .getTextContent());
        enrolledLink.appendChild(model.getOwnerDocument().createTextNode
        		(programStatusTextNode.getTextContent()));

        // panel ID for enrolled popup.
        final Element enrolledPanel = model.getOwnerDocument().createElement("div");
        enrolledPanel.setAttribute("class", "cw-program-enrolled-panel");
        enrolledPanel.setAttribute("dojoType", "dijit.layout.ContentPane");
        // The tooltip text is used as a page name prefix, not a full URL. A tooltip "enrolled"
        // with motivation 12 and program 7 gives "enrolledPage.do?motivationID=12&programID=7".
        enrolledPanel.setAttribute("href", programStatusTooltipNode
    			.getTextContent() + "Page.do?motivationID=" + XmlTools.getAttributeValue(motivationNode, "id") +
    			"&programID=" + XmlTools.getAttributeValue(rootNode, "programid"));
        // A single space gives the panel a text child, so it is not left empty before the content
        // pane loads its href.
        enrolledPanel.setTextContent(" ");

        // Build the actions popup menu button structure
        final DropDownBuilder dropdown = RendererBuilderFactoryImpl.instance().createDropDownBuilder();

        // The dropdown id is also keyed by program id, for the same reason as the panel id.
        dropdown.id(String.format("program-enrolled-popup-%s",
            XmlTools.getAttributeValue(rootNode, "programid")));
        dropdown.connector(enrolledLink);
        dropdown.container(enrolledPanel);

        enrolledDiv.appendChild(dropdown.build());
      }else{
        final Element enrolledLink = model.getOwnerDocument().createElement("div");
        enrolledLink.appendChild(model.getOwnerDocument().createTextNode
        		(programStatusTextNode.getTextContent()));
        enrolledDiv.appendChild(enrolledLink);
      }

      rightPanel.appendChild(enrolledDiv);
    }

    return rightPanel;
  }

  /**
   * Create the pane listing the eligible people of the result.
   *
   * @param model
   *          The renderer model.
   * @param document
   *          The source document of the result.
   * @return The HTML element for the eligible people pane.
   */
  protected Element createEligiblePeoplePane(final RendererModel model, final Document document) throws ClientException,
  	DataAccessException {

    boolean ishighContrastMode = false;

    // If the preferences cannot be read, the regular member icons are used.
    try {
      ishighContrastMode = isHighContrastMode(model.getContext());
    } catch (JDEException e) {
      // ignore any exception is related with user preferences.
    }

    Node rootNode = null;

    try {
		rootNode = XmlTools.getXMLNode("/result", document);
	} catch (XPathExpressionException e) {
		EligibilityResultsHelper.logEligibilityResultsException(e);
	}

    final Element peoplePane = model.getOwnerDocument().createElement("div");

    peoplePane.setAttribute("class", "cw-eligible-people-pane");
    peoplePane.setAttribute("name",  "eligible-people-pane-" + XmlTools.getAttributeValue(rootNode, "programid"));

    final List<Element> personNodes = DOMReader
    		.elements(document, "/result/members/person");

    for (final Element personNode : personNodes) {
      final Element eligiblePersonDiv = model.getOwnerDocument().createElement("div");
      eligiblePersonDiv.setAttribute("class", "cw-eligible-person-div");

      final String personName = XmlTools.getAttributeValue(personNode, "name");

      // High contrast mode takes the icon from "iconMemberHighContrast", otherwise from
      // "iconMember". Either is resolved against the renderer locale.
      final String primaryIconResourcePath = ishighContrastMode ? model
          .getContext().getApplicationResourceURI(
              XmlTools.getAttributeValue(personNode, "iconMemberHighContrast"),
              model.getRenderer().getLocale()) : model.getContext()
          .getApplicationResourceURI(
              XmlTools.getAttributeValue(personNode, "iconMember"),
              model.getRenderer().getLocale());
      // The member icon is a CSS background of the person div. The status icon is a separate img
      // drawn inside it.
      eligiblePersonDiv.setAttribute("style", "background-image:url('"
          + primaryIconResourcePath + "')");

      // Create the icon for the member of the result record.
      final Element tickPersonImg = model.getOwnerDocument().createElement("img");

      tickPersonImg.setAttribute("alt", personName);
      tickPersonImg.setAttribute("title", personName);
      // The tick name joins program id and person id. Program 7 and person 3 give
      // "eligible-person-tick-7-3".
      tickPersonImg.setAttribute("name", "eligible-person-tick-" +
    			XmlTools.getAttributeValue(rootNode, "programid") + "-" + XmlTools.getAttributeValue(personNode, "id"));
      tickPersonImg.setAttribute("class", "cw-eligible-person-tick");

      final String secondaryIconResourcePath = model
          .getContext()
          .getApplicationResourceURI(
              XmlTools.getAttributeValue(personNode, "iconStatus"),
              model.getRenderer().getLocale());

      tickPersonImg.setAttribute("src", secondaryIconResourcePath);
      tickPersonImg.setAttribute("alt", XmlTools.getAttributeValue(personNode, "name"));

      eligiblePersonDiv.appendChild(tickPersonImg);

      peoplePane.appendChild(eligiblePersonDiv);
    }

    return peoplePane;

  }


  /**
  * Creates the actions right panel and attaches result actions.
  *
  * @param model
  *          The renderer model.
  * @param document
  *          The source document of the result.
  * @return The HTML element for the details right panel.
  */
  public Element createDetailsRightPanel(final RendererModel model,
      final Document document) {

    Node rootNode = null;
    try {
  		rootNode = XmlTools.getXMLNode("/result", document);
  	} catch (final XPathExpressionException e) {
  		EligibilityResultsHelper.logEligibilityResultsException(e);
  	}
    final Element rightPanel = model.getOwnerDocument().createElement("div");

    rightPanel.setAttribute("id", "program-details-right-panel-" +
			XmlTools.getAttributeValue(rootNode, "programid"));

    final Element buttonPanel = model.getOwnerDocument().createElement("div");
    buttonPanel.setAttribute("class", "cw-program-button");

    rightPanel.appendChild(buttonPanel);

    final Node programActions = createProgramActionButton(model, document);

    // No actions leaves the button panel present but empty.
    if (programActions != null) {
      buttonPanel.appendChild(programActions);
    }

    return rightPanel;
  }


  /**
   * Create the program result action button.
   *
   * @param model
   *          The renderer model.
   * @param document
   *          The source document of the result.
   * @return    The HTML node for the program actions, or null if there are
   *            no actions.
   */
  public Node createProgramActionButton(final RendererModel model, final Document document) {

    Node rootNode = null;
    NodeList actionsNodeList = null;
    Node firstTitle = null;
    Node motivationNode = null;
    Node firstUrl = null;

    try {
		rootNode = XmlTools.getXMLNode("/result", document);
 		motivationNode = XmlTools.getXMLNode("/result/motivation", document);
    	actionsNodeList = XmlTools.getXMLNodeList("/result/actions/action", document);
    	firstTitle = XmlTools.getXMLNode("/result/actions/action[1]/title", document);
    	firstUrl = XmlTools.getXMLNode("/result/actions/action[1]/url", document);
	} catch (XPathExpressionException e) {
		EligibilityResultsHelper.logEligibilityResultsException(e);
	}

    // With no actions there is no button. createDetailsRightPanel then leaves its button panel
    // empty, and getActionsFragment is never reached from here with an empty list.
    if(actionsNodeList.getLength() == 0){
    	return null;
    }

    // Button settings
    final String buttonLabel = firstTitle.getTextContent();
    String hrefValue = XmlTools.getAttributeValue(firstUrl, "href");

    String actionFunction = null;

    // Without an href the action opens the setupMotivation page, passing parameterReference as
    // "name" and the current motivation id as "previousMotivationID". createAction builds the same
    // script, so the button click and the first menu item run the same action; change both
    // together.
    if(hrefValue == null){

    	String parameterReferenceValue = XmlTools.getAttributeValue(firstUrl, "parameterReference");
    	actionFunction = "displayContent({pageID:'LanviNia_setupMotivation', param: " +
    					 "[{paramKey:\"name\", paramValue:\"" +
    					 parameterReferenceValue + "\"}," +
    					 " {paramKey:\"previousMotivationID\", paramValue:\"" +
    					 XmlTools.getAttributeValue(motivationNode, "id") + "\"}]})";
    }

    else{
    	// Fills the three %s slots in order with motivation id, program id and href. For
    	// motivation 12, program 7 and href "x.do" this gives
    	// cw.eligibilityResult.programMenuAction('12', '7', 'x.do');
    	actionFunction = String.format(kProgramActionFunction, XmlTools.getAttributeValue(motivationNode, "id"), XmlTools.getAttributeValue(rootNode, "programid"), hrefValue);
    }

    // Build the actions popup menu button structure
    final ComboButtonBuilder buttonBuilder = RendererBuilderFactoryImpl
        .instance().createComboButtonBuilder();

    buttonBuilder.id(String.format("program-action-button-%s",
        XmlTools.getAttributeValue(rootNode, "programid")));
    buttonBuilder.title(buttonLabel);
    buttonBuilder.onClick(actionFunction);
    buttonBuilder.document(model.getOwnerDocument());
    // The menu lists every action, including the first one that also backs the button click.
    buttonBuilder.container(getActionsFragment(model, document));

    return buttonBuilder.build();
  }


  /**
   * Returns the actions fragment.
   *
   * @param model
   *          The renderer model.
   * @param document
   *          The source document of the result.
   * @return the DocumentFragment, or null if there are no actions.
   */
  public DocumentFragment getActionsFragment(final RendererModel model, final Document document) {
	  NodeList actionsNodeList = null;
	  Node rootNode = null;

	  try {
		rootNode = XmlTools.getXMLNode("/result", document);
    	actionsNodeList = XmlTools.getXMLNodeList("/result/actions/action", document);
	} catch (XPathExpressionException e) {
		EligibilityResultsHelper.logEligibilityResultsException(e);
	}

	if(actionsNodeList.getLength() == 0){
		return null;
	}

    final DocumentFragment fragment = model.getOwnerDocument()
        .createDocumentFragment();
    final Element displayPanel = model.getOwnerDocument().createElement("div");

    displayPanel.setAttribute("id", "program-menu-" +
    		XmlTools.getAttributeValue(rootNode, "programid"));
    displayPanel.setAttribute("dojoType", "dijit.Menu");
    displayPanel.setAttribute("style", "width:100%");
    displayPanel.setAttribute("class", "cw-menu-panel");
    displayPanel.setAttribute("role", "menu");
    displayPanel.setAttribute("tabindex", "0");

    // The default action id comes from the first action element. It goes into the hidden input
    // added ahead of the menu in the fragment.
    final Node firstNode = actionsNodeList.item(0);
    final String defaultAction = XmlTools.getAttributeValue(firstNode, "actionid");

    for(int i = 0; i < actionsNodeList.getLength(); i++){
    	Node titleNode = null;
    	Node urlNode = null;

    	try {
			// XPath positions start at 1, so loop index i reads action[i + 1]. Each title and url
			// is looked up again from the document root rather than taken from the node list item.
			titleNode = XmlTools.getXMLNode("/result/actions/action[" + (i + 1) + "]/title", document);
			urlNode = XmlTools.getXMLNode("/result/actions/action[" + (i + 1) + "]/url", document);
		} catch (XPathExpressionException e) {
			EligibilityResultsHelper.logEligibilityResultsException(e);
		}

    	// Only the first action is flagged as the default. It matches the button label and click
    	// built in createProgramActionButton and the hidden input value below.
    	if(i == 0){
    		displayPanel.appendChild(this
          .createAction(model, true, titleNode.getTextContent(), urlNode, document));
    	}
    	else{
    		displayPanel.appendChild(this
    				.createAction(model, false, titleNode.getTextContent(), urlNode, document));
    	}
    }

    // Now the hidden element containing the default action (Action-list.first())
    final Element hiddenAction = model.getOwnerDocument().createElement("input");
    hiddenAction.setAttribute("type", "hidden");
    hiddenAction.setAttribute("value", defaultAction);

    // The fragment holds the hidden default action input first, then the menu.
    fragment.appendChild(hiddenAction);
    fragment.appendChild(displayPanel);

    return fragment;
  }

   /**
   * Create the HTML nodes to represent an action for the combo button.
   *
   * @param model
   *          The renderer model.
   * @param defaultAction
   *          Whether this action is the default action for the button.
   * @param title
   *          The title of the action.
   * @param url
   *          The URL node of the action.
   * @param document
   *          The source document of the result.
   * @return An HTML representation of the action.
   */
  protected Element createAction(final RendererModel model,
      final boolean defaultAction, final String title, final Node url, final Document document) {
	  Node rootNode = null;
	  Node motivationNode = null;

	  try {
	  	rootNode = XmlTools.getXMLNode("/result", document);
	  	motivationNode = XmlTools.getXMLNode("/result/motivation", document);
	} catch (XPathExpressionException e) {
		EligibilityResultsHelper.logEligibilityResultsException(e);
	}

    String actionImage = null;
    String actionFunction = null;

    String hrefValue = XmlTools.getAttributeValue(url, "href");

    if(hrefValue == null){

    	String parameterReferenceValue = XmlTools.getAttributeValue(url, "parameterReference");
    	actionFunction = "displayContent({pageID:'LanviNia_setupMotivation', param: " +
    					 "[{paramKey:\"name\", paramValue:\"" +
    					 parameterReferenceValue + "\"}," +
    					 " {paramKey:\"previousMotivationID\", paramValue:\"" +
    					 XmlTools.getAttributeValue(motivationNode, "id") + "\"}]})";
    }

    else{
    	actionFunction = String.format(kProgramActionFunction, XmlTools.getAttributeValue(motivationNode, "id"), XmlTools.getAttributeValue(rootNode, "programid"), hrefValue);
    }

    final Element actionDiv = model.getOwnerDocument().createElement("div");

    actionDiv.setAttribute("dojoType", "cwtk.widget.MenuItem");
    actionDiv.setAttribute("class", "cw-menu-item");
    actionDiv.setAttribute("iconClass", "cw-menu-item-icon");
    actionDiv.setAttribute("iconSrc", actionImage);
    actionDiv.setAttribute("onClick", actionFunction);

    if (defaultAction) {
    	// This replaces the class set above. It must keep "cw-menu-item" and add the default
    	// marker, or the item loses its normal menu styling.
    	actionDiv.setAttribute("class", "cw-menu-item cw-default-program-action");
    }

    // The title is changed only in bidi mode, where it goes through BidiUtils.addEmbedingUCC.
    // Otherwise it is added unchanged.
    if(!BidiUtils.isBidi()) {
	    actionDiv.appendChild(model.getOwnerDocument().createTextNode(
	        title));
    } else {
    	actionDiv.appendChild(model.getOwnerDocument().createTextNode(
  	        BidiUtils.addEmbedingUCC(title)));
    }
    return actionDiv;
  }


  /**
   * Checks whether the user has enabled high contrast mode.
   *
   * @param context
   *          The client renderer context
   * @return true if high contrast mode is enabled, else false.
   * @throws JDEException
   *          If the user preferences cannot be read.
   */
  private boolean isHighContrastMode(RendererContext context)
      throws JDEException {
    // User preferences are read from the session scoped attribute "__o3uprefs".
    Path prefsPath = ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(new String[] {"session",
        "__o3uprefs"});
    UserPreferences prefs = (UserPreferences) context.getDataAccessor()
        .getRaw(prefsPath);
    // new Boolean(String) is true only for "true" in any letter case; a missing preference (null)
    // or any other text gives false.
    return new Boolean((String) prefs.getUserPreference("high.contrast.enabled"));
  }

}
