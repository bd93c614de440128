/*
 * Static builders that create DOM elements carrying Dojo widget markup (content panes, hover
 * tooltips, a drop-down tooltip dialog, a collapsible title pane and a popup dialog), plus helpers
 * that write small HTML responses to a servlet response. Each builder creates its nodes through
 * frag.getOwnerDocument(), so the returned element belongs to that document and can be appended
 * there without importing. buildTitlePane composes createShowDiv, createHideDiv, createHelp,
 * addAction and createActions into one tree. createComponent renders a component into a new
 * fragment. logEligibilityResultsException logs a localized message followed by the exception
 * message.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.RandomUtils;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EligibilityResultsHelper {

  /**
   * Builds the same pane as the two-argument overload, then adds an href attribute, which is the
   * attribute a Dojo ContentPane reads to fetch its content from a URL instead of holding it
   * inline.
   */
  public static Element buildContentPane(DocumentFragment frag, String url,
    String style) {
    Element contentPaneDiv = buildContentPane(frag, style);
    contentPaneDiv.setAttribute("href", url);
    return contentPaneDiv;
  }

  /**
   * Creates a div declared as a dijit.layout.ContentPane; style is used directly as the whole
   * class attribute, and the pane is not attached to frag or any other parent.
   */
  public static Element buildContentPane(DocumentFragment frag, String style) {
    Document ownerDocument = frag.getOwnerDocument();
    Element contentPaneDiv = ownerDocument.createElement("div");
    contentPaneDiv.setAttribute("class", style);
    contentPaneDiv.setAttribute("dojoType", "dijit.layout.ContentPane");
    // A single space as initial content of the pane
    contentPaneDiv.setTextContent(" ");

    return contentPaneDiv;
  }

  /**
   * Wraps xmlDoc as the user object of a new component and gives it the style that context
   * resolves for the style name, using the same name as its ID. The output goes into a new
   * fragment from HTMLUtils.createDocumentFragment(frag), not into frag, and that new fragment is
   * returned for the caller to place.
   */
  public static DocumentFragment createComponent(DocumentFragment frag,
    RendererContext context, RendererContract contract, String style,
    Document xmlDoc) throws PlugInException, ClientException,
    DataAccessException {
    // Create a component builder
    ComponentBuilder componentBuilder = ComponentBuilderFactory
      .createComponentBuilder();

    // Set the user object to the xmlDocument
    componentBuilder.setUserObject(xmlDoc);

    // Look up the style and give it to componentBuilder
    componentBuilder.setStyle(context.getStyle(style));

    // Used to identify the component
    componentBuilder.setID(style);

    Component component = componentBuilder.getComponent();
    DocumentFragment renderedDoc = HTMLUtils.createDocumentFragment(frag);

    context.render(component, renderedDoc, contract.createSubcontract());
    return renderedDoc;
  }

  /**
   * Wraps node in a div declared as idx.oneui.HoverHelpTooltip, tied to the element whose id is
   * connectId, shown below it with a close icon. The class is classes plus cw-tooltip, e.g.
   * classes "x y" gives "x y cw-tooltip". appendChild moves node out of any parent it already had.
   */
  public static Element buildTooltip(DocumentFragment frag, Element node,
    String connectId, String classes) {
    Document ownerDocument = frag.getOwnerDocument();
    Element displayDiv = ownerDocument.createElement("div");
    displayDiv
      .setAttribute("class", classes + " " + "cw-tooltip");
    displayDiv.appendChild(node);

    displayDiv.setAttribute("position", "below");
    displayDiv.setAttribute("dojoType", "idx.oneui.HoverHelpTooltip");
    displayDiv.setAttribute("connectId", connectId);
    displayDiv.setAttribute("showCloseIcon", "true");

    return displayDiv;
  }
  
  /**
   * Same tooltip widget as buildTooltip, but on a span instead of a div and without the added
   * cw-tooltip class; the below position is given both as an attribute and as defaultPosition in
   * data-dojo-props.
   */
  public static Element buildTerminologyHelp(DocumentFragment frag, Element node,
          String connectId, String classes) {
        Document ownerDocument = frag.getOwnerDocument();
        Element displayDiv = ownerDocument.createElement("span");
        displayDiv
          .setAttribute("class", classes);
        displayDiv.appendChild(node);

        displayDiv.setAttribute("dojoType", "idx.oneui.HoverHelpTooltip");
        displayDiv.setAttribute("connectId", connectId);
          
        displayDiv.setAttribute("showCloseIcon", "true");
        
        displayDiv.setAttribute("position", "below");
        displayDiv.setAttribute("data-dojo-props", "defaultPosition:['below']");
        
    
        return displayDiv;
  }

  /**
   * Builds a cwtk.widget.DropDown button whose first child is a div wrapping connectNode and whose
   * second child is a dijit.TooltipDialog holding containerNode. Both nodes are moved into the new
   * tree, so they must belong to frag's owner document.
   */
  public static Element buildTooltipDialog(DocumentFragment frag,
    Element containerNode, Element  connectNode) {
    Document ownerDocument = frag.getOwnerDocument();
    Element button = ownerDocument.createElement("div");
    button.setAttribute("dojoType", "cwtk.widget.DropDown");
    button.setAttribute("forcedOrientation", "'R'");
    button.setAttribute("isButton", "true");
    button.setAttribute("position", "below-before");
    button.setAttribute("iconClass",
      "cw-eligibility-results-my-items-button-icon");
    button.setAttribute("class", "cw-popup-link cw-popup-link-tooltip " + "cw-my-items-button cw-eligibility-results-my-items-button");
    Element connectorNode = ownerDocument.createElement("div");
    connectorNode.appendChild(connectNode);
    button.appendChild(connectorNode);

    Element dialog = ownerDocument.createElement("div");
    dialog.setAttribute("dojoType", "dijit.TooltipDialog");
    dialog.setAttribute("class", "cw-tooltip-dialog cw-popup-link-tooltip-dialog "
      + "cw-my-items-button-tooltip-dialog cw-eligibility-results-my-items-button "
        + "cw-popup-link-tooltip-tooltip-dialog");
    button.appendChild(dialog);
    dialog.appendChild(containerNode);
    return button;

  }
  
  
  /**
   * Assembles a collapsible pane: a title row (text, then a link area holding show, hide, help and
   * actions controls) above a display panel. With id "members" the title div gets id
   * "members-title" and the panel "members-display-panel". Both show and hide links run
   * cw.sliding.slide(this), so one script serves both. The class grows by appending to its current
   * value, ending as "cw-title-pane-query cw-title-pane-has-help cw-title-pane-has-actions".
   */
  public static Element buildTitlePane(DocumentFragment frag, String title,
    String id, Element helpElement) {
    Document ownerDocument = frag.getOwnerDocument();
    Element titlePaneDiv = ownerDocument.createElement("div");
    titlePaneDiv.setAttribute("class", "cw-title-pane-query");

    Element titleDiv = ownerDocument.createElement("div");
    titleDiv.setAttribute("class", "cw-title-pane-title");
    titleDiv.setAttribute("id", id + "-title");

    Element textDiv = ownerDocument.createElement("div");
    textDiv.setAttribute("class", "cw-title-pane-text-div");
    // With bidi support on, the title passes through BidiUtils.addEmbedingUCC before it becomes a
    // text node; otherwise it is used as given.
    if (!BidiUtils.isBidi()) {
      textDiv.appendChild(ownerDocument.createTextNode(title));
    } else {
      textDiv.appendChild(ownerDocument.createTextNode(BidiUtils
        .addEmbedingUCC(title)));
    }
    titleDiv.appendChild(textDiv);

    Element linkDiv = ownerDocument.createElement("div");
    linkDiv.setAttribute("class", "cw-title-pane-link-div");
    titleDiv.appendChild(linkDiv);

    String showHideAction = "cw.sliding.slide(this);";
    Element showDiv = createShowDiv(frag, showHideAction);
    linkDiv.appendChild(showDiv);

    Element hideDiv = createHideDiv(frag, showHideAction);
    linkDiv.appendChild(hideDiv);

    // The help control is added unconditionally, so every pane built here carries the has-help
    // class and needs a helpElement from the same owner document.
    titlePaneDiv.setAttribute("class", titlePaneDiv.getAttribute("class") + " cw-title-pane-has-help");
    Element helpDiv = createHelp(frag, helpElement);
    linkDiv.appendChild(helpDiv);

    // title pane actions panel
    Element actionPanel = ownerDocument.createElement("div");
    actionPanel.setAttribute("class", "cw-title-pane-actions-panel");
    Element actionMenu = ownerDocument.createElement("div");
    actionMenu.setAttribute("class", "cw-title-pane-actions-menu");
    actionPanel.appendChild(actionMenu);

    // addAction appends its anchor to actionPanel itself, after the actionMenu div, not inside
    // actionMenu.
    addAction(frag, actionPanel, "one", "two");

    titlePaneDiv.setAttribute("class", titlePaneDiv.getAttribute("class") + " cw-title-pane-has-actions");
    // createActions places actionPanel inside the actions button, so the panel ends up in the link
    // area after the help control.
    Element actionsDiv = createActions(frag, actionPanel);
    linkDiv.appendChild(actionsDiv);

    Element displayDiv = ownerDocument.createElement("div");
    displayDiv.setAttribute("class", "cw-title-pane-display-panel");
    displayDiv.setAttribute("id", id + "-display-panel");

    // The display panel gets only a marker comment here; the pane's content is added later under
    // this id.
    displayDiv.appendChild(ownerDocument.createComment("Content from here."));

    // Title row first, display panel second, so the title precedes the content in document order.
    titlePaneDiv.appendChild(titleDiv);
    titlePaneDiv.appendChild(displayDiv);

    return titlePaneDiv;
  }

  /**
   * Builds the hide control: a div holding an anchor whose text and tooltip are Hide and whose
   * onclick runs showHideAction. Unlike the show div from createShowDiv, this div has no inline
   * display:none, so at first only this control of the pair is displayed.
   */
  public static Element createHideDiv(DocumentFragment frag,
    String showHideAction) {

    Document ownerDocument = frag.getOwnerDocument();

    Element hideDiv = ownerDocument.createElement("div");
    hideDiv.setAttribute("class", "cw-title-pane-hide-div");

    Element hideImage = ownerDocument.createElement("a");
    hideImage.appendChild(ownerDocument.createTextNode("Hide"));
    hideImage.setAttribute("class", "cw-title-pane-hide-image");
    hideImage.setAttribute("onclick", showHideAction);
    hideImage.setAttribute("title", "Hide");

    hideDiv.appendChild(hideImage);
    return hideDiv;
  }

  /**
   * Appends one menu-item anchor to parentElement; the same string serves as its visible text and
   * its title, and the onClick attribute holds the function text.
   */
  public static void addAction(DocumentFragment frag, Element parentElement,
    String onclick, String label) {
    Document ownerDocument = frag.getOwnerDocument();
    String actionId = "test";
    String actionUrl = "url";
    String actionTitle = "action title";
    String actionFunction = "testFunction";

    Element actionDiv = ownerDocument.createElement("a");
    actionDiv.setAttribute("class", "cw-title-pane-actions-menu-item");
    actionDiv.setAttribute("onClick", actionFunction);
    actionDiv.setAttribute("title", actionTitle);

    actionDiv.appendChild(ownerDocument.createTextNode(actionTitle));
    parentElement.appendChild(actionDiv);
  }

  /**
   * Mirror of createHideDiv with Show text and show class names; the outer div carries an inline
   * display:none, so it is hidden when the page first renders.
   */
  public static Element createShowDiv(DocumentFragment frag,
    String showHideAction) {
    Document ownerDocument = frag.getOwnerDocument();

    Element showDiv = ownerDocument.createElement("div");
    showDiv.setAttribute("class", "cw-title-pane-show-div");

    showDiv.setAttribute("style", "display:none;");

    Element showImage = ownerDocument.createElement("a");

    showImage.appendChild(ownerDocument.createTextNode("Show"));

    showImage.setAttribute("class", "cw-title-pane-show-image");
    showImage.setAttribute("onclick", showHideAction);
    showImage.setAttribute("title", "Show");

    showDiv.appendChild(showImage);

    return showDiv;
  }

  /**
   * Wraps helpElement in a cw-title-pane-help div after a marker comment. helpElement is moved
   * into the new div, so it must belong to frag's owner document, or appendChild throws a
   * DOMException.
   */
  public static Element createHelp(DocumentFragment frag, Element helpElement) {
    Document ownerDocument = frag.getOwnerDocument();
    Element helpDiv = ownerDocument.createElement("div");
    helpDiv.setAttribute("class", "cw-title-pane-help");

    // add title pane help content comment
    helpDiv.appendChild(ownerDocument.createComment("title pane help"));

    // add help element
    helpDiv.appendChild(helpElement);

    return helpDiv;
  }

  /**
   * Builds the actions control: an outer div holding a menu div whose onClick adds
   * cw-title-pane-actions-div-over and whose onMouseLeave removes it, so a click sets the class
   * and leaving the element clears it. The menu div holds the button div (the Actions anchor, then
   * actionPanel) followed by a gutter div.
   */
  public static Element createActions(DocumentFragment frag,
    Element actionPanel) {
    Document ownerDocument = frag.getOwnerDocument();
    Element actionsDiv = ownerDocument.createElement("div");
    actionsDiv.setAttribute("class", "cw-title-pane-actions");

    Element actionsMenuDiv = ownerDocument.createElement("div");
    actionsMenuDiv.setAttribute("class", "cw-title-pane-actions-div");

    actionsMenuDiv
      .setAttribute("onClick",
        "dojo.addClass(this, 'cw-title-pane-actions-div-over')");
    actionsMenuDiv
      .setAttribute("onMouseLeave",
        "dojo.removeClass(this, 'cw-title-pane-actions-div-over')");

    actionsDiv.appendChild(actionsMenuDiv);

    Element actionButtonDiv = ownerDocument.createElement("div");
    actionButtonDiv.setAttribute("class", "cw-title-pane-actions-button");

    actionsMenuDiv.appendChild(actionButtonDiv);

    Element buttonGutter = ownerDocument.createElement("div");
    buttonGutter.setAttribute("class", "cw-title-pane-actions-gutter");
    // An empty comment gives the gutter div a child node, so it is not empty when serialized.
    buttonGutter.appendChild(ownerDocument.createComment(""));

    actionsMenuDiv.appendChild(buttonGutter);

    Element actionsButton = ownerDocument.createElement("a");
    actionsButton.appendChild(ownerDocument.createTextNode("Actions"));

    actionsButton.setAttribute("class", "cw-title-pane-actions-image");
    actionsButton.setAttribute("title", "Actions");

    actionButtonDiv.appendChild(actionsButton);

    actionButtonDiv.appendChild(actionPanel);

    return actionsDiv;

  }

  /**
   * Builds a click area and a dijit.Dialog joined by a generated id: PopupLinkDialog_ plus
   * RandomUtils.nextInt(Integer.MAX_VALUE), a value from 0 to Integer.MAX_VALUE - 1. With value 42
   * the panel id is PopupLinkDialog_42 and the dialog id is PopupLinkDialog_42_dialog, which the
   * click script looks up with dijit.byId to show the dialog.
   */
  public static Element createPopupDialog(DocumentFragment frag, String id,
    String title, Element popupPanel) {

    Document ownerDocument = frag.getOwnerDocument();

    String newID = "PopupLinkDialog_"
      + RandomUtils.nextInt(Integer.MAX_VALUE);

    Element panel = ownerDocument.createElement("div");
    panel.setAttribute("id", newID);
    panel.setAttribute("class", "cw-popup-link cw-popup-link-dialog");

    String click = "dijit.byId('" + newID + "_dialog').show();";

    Element linkDiv = ownerDocument.createElement("div");
    linkDiv.setAttribute("onClick", click);
    panel.appendChild(linkDiv);

    Element dialog = ownerDocument.createElement("div");
    dialog.setAttribute("id", newID + "_dialog");
    dialog.setAttribute("dojoType", "dijit.Dialog");
    dialog.setAttribute("title", title);

    Element popupDialog = ownerDocument.createElement("div");
    popupDialog.setAttribute("class", "dijitDialogPaneContentArea");
    // popupPanel goes into the content area first and the action bar after it, so the bar follows
    // the supplied content.
    popupDialog.appendChild(popupPanel);

    Element actionBar = ownerDocument.createElement("div");
    actionBar.setAttribute("class", "dijitPopupDialogActionBar");
    popupDialog.appendChild(actionBar);

    // The action bar button closes the dialog by calling onCancel on the dialog found under the
    // same generated id.
    String onClick = "; dijit.byId('" + newID + "_dialog').onCancel();";

    Element button = ownerDocument.createElement("a");
    button.setAttribute("href", "#");
    button.setAttribute("class", "cw-popup-link-dialog-action-bar-button");
    button.setAttribute("onClick", onClick);
    button.setAttribute("title", "Action Bar");

    Element textSpan = ownerDocument.createElement("span");
    textSpan.appendChild(ownerDocument.createTextNode("label"));

    button.appendChild(textSpan);

    actionBar.appendChild(button);

    dialog.appendChild(popupDialog);

    panel.appendChild(dialog);

    return panel;
  }
  
  /**
   * Logs two SEVERE records on an anonymous logger: a localized message read from the general
   * resources under this package name and Label.ResultsPageProblem, then the exception's message.
   * If the lookup throws DataAccessException, the English fallback text is logged instead, so a
   * lookup failure still produces the first record.
   */
  public static void logEligibilityResultsException(Exception e) {
    String value;
    
    try {
      value = ClientDataAccessor.getInstance().get(
        ClientPaths.GENERAL_RESOURCES_PATH.extendPath(new String[] {
          "lanvinia.renderer.eligibilityresults.helper","Label.ResultsPageProblem"}));

    } catch (DataAccessException e1) {
      value = "A problem occurred displaying the eligibility results.";
    }
    Logger.getAnonymousLogger().log(Level.SEVERE, value);
    Logger.getAnonymousLogger().log(Level.SEVERE, e.getMessage());
  }
  
  /**
   * Joins the name and value attributes of each node as name.value pairs separated by commas;
   * nodes (a,1) and (b,2) give "a.1,b.2", and an empty list gives the empty string. The
   * empty-string check decides whether a comma goes first, and because each pair contains at least
   * the dot, only the first iteration finds the string empty.
   */
  public static String buildParameterStringForResolveScript(NodeList paramList) {
    String paramString = StringHelper.EMPTY_STRING;
    for (int i = 0; i<paramList.getLength(); i++) {
      if (paramString.length()==0) {
        paramString = paramString + XmlTools.getAttributeValue(paramList.item(i),"name") + "." + XmlTools.getAttributeValue(paramList.item(i),"value");
      }
      else {
        paramString = paramString + "," + XmlTools.getAttributeValue(paramList.item(i),"name") + "." + XmlTools.getAttributeValue(paramList.item(i),"value");
      }
    }
    return paramString;
  }
  
  /**
   * Writes an HTML fragment, not a full page: a dojox ContentPane whose onShow calls
   * cw.form.dismiss(this). The content type is set before getWriter is called, as the servlet API
   * requires for it to affect the writer's encoding. The writer is then flushed and closed, ending
   * the response body.
   */
  public static void renderReturnScript(HttpServletRequest request,
    HttpServletResponse response) throws IOException {
    response.setContentType("text/html");
    response
      .getWriter()
    .println(
    "<div dojoType='dojox.layout.ContentPane' onShow='cw.form.dismiss(this);' > <br/></div>");
    response.getWriter().flush();
    response.getWriter().close();
  }
  
  /**
   * Writes a cwtk.widget.FragmentPane whose onStart calls cw.form.dismissUpdate(this), then
   * flushes and closes the writer like renderReturnScript.
   */
  public static void renderUpdateReturnScript(HttpServletRequest request,
    HttpServletResponse response) throws IOException {
    String motivationID = request.getParameter("motivationID");
    String categoryID = request.getParameter("categoryID");  
    response
      .getWriter()
      .println(
        "<div dojoType='cwtk.widget.FragmentPane' onStart='cw.form.dismissUpdate(this);' > <br/></div>");
      response.getWriter().flush();
      response.getWriter().close();
     
  }
  
  /**
   * Prints a complete HTML page whose onload waits 500 ms, then calls loadContentPaneAJAX on
   * window.parent to load LanviNia_eligibilityResultsUpdateAndReturnPage.do into the
   * background-panel pane, so the page is meant to run inside a frame. The writer is neither
   * flushed nor closed here.
   */
  public static void renderUpdateIframeReturnScript(HttpServletRequest request,
    HttpServletResponse response) throws IOException {
    String html = "<html><head><script>function redirect() {var redirectURL = "
      + "\"LanviNia_eligibilityResultsUpdateAndReturnPage.do\""
      + ";window.parent.loadContentPaneAJAX('background-panel', redirectURL);}"
      + "</script></head><body onload=\"window.setTimeout(redirect,500)\"></body></html>";
    
      response
        .getWriter()
        .print(
        html);
    
  }
  
  /**
   * Prints the same delayed redirect page as renderUpdateIframeReturnScript.
   */
  public static void renderIFrameResultAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String html = "<html><head><script>function redirect() {var redirectURL = "
      + "\"LanviNia_eligibilityResultsUpdateAndReturnPage.do\""
      + ";window.parent.loadContentPaneAJAX('background-panel', redirectURL);}"
      + "</script></head><body onload=\"window.setTimeout(redirect,500)\"></body></html>";
    
      response
        .getWriter()
        .print(
        html);
    
  }

}
