/*
 * Builds a collapsible title pane as a DOM subtree: an outer div holding a title bar (title text,
 * show and hide links, and optional help and action links) followed by a display panel that holds
 * the content nodes. Setters store state and return the builder for chaining. The node-taking
 * setters also pass the node's owner document to document(...), so at least one of them must run
 * before build() creates elements. build() then assembles the tree, adding marker class names to
 * the outer div as each optional part is present.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.DialogBuilder;
import lanvinia.renderer.builder.TitlePaneAction;
import lanvinia.renderer.builder.TitlePaneBuilder;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation for TitlePane builder.
 */
class TitlePaneBuilderImpl extends AbstractRendererBuilder<TitlePaneBuilder>
  implements TitlePaneBuilder {

  /**
   * Children of the container.
   */
  private List<Node> children = new ArrayList<>();

  /**
   * Actions node.
   */
  private Node actionNode;

  /**
   * Help node.
   */
  private Node helpNode;

  /**
   * Title label
   */
  private String title;

  /**
   * Help label
   */
  private String labelHelp = "Help";

  /**
   * Actions label
   */
  private String labelActions = "Actions";

  /**
   * Hide label
   */
  private String labelHide = "Hide";

  /**
   * Show label
   */
  private String labelShow = "Show";

  @Override
  public TitlePaneBuilder title(final String title) {

    this.title = title;

    return this;
  }

  @Override
  public TitlePaneBuilder container(final Node node) {

    // The node must be non-null, because its owner document is read first. Each call adds one more
    // node, and build() appends them in the order they were added.
    document(node.getOwnerDocument());
    children.add(node);
    return this;
  }

  @Override
  public TitlePaneBuilder actionNode(final Node actionNode) {

    // Null is accepted and means no actions part; in that case the document is left unchanged.
    this.actionNode = actionNode;
    if (actionNode != null) {
      document(actionNode.getOwnerDocument());
    }
    return this;
  }

  @Override
  public TitlePaneBuilder labelHelp(final String labelHelp) {

    this.labelHelp = labelHelp;
    return this;
  }

  @Override
  public TitlePaneBuilder labelActions(final String labelActions) {

    this.labelActions = labelActions;
    return this;
  }

  @Override
  public TitlePaneBuilder labelShow(String labelShow) {

    this.labelShow = labelShow;
    return this;
  }

  @Override
  public TitlePaneBuilder labelHide(String labelHide) {

    this.labelHide = labelHide;
    return this;
  }

  @Override
  public TitlePaneBuilder helpNode(final Node helpNode) {

    // Null is accepted and means no help part; in that case the document is left unchanged.
    this.helpNode = helpNode;
    if (helpNode != null) {
      document(helpNode.getOwnerDocument());
    }
    return this;
  }

  @Override
  public Element build() {

    Element titlePaneDiv = getDocument().createElement("div");
    // This class name, and those added below for help and actions, are requested before
    // applyAttributes is called on the outer div.
    className("cw-title-pane-query");

    Element titleDiv = getDocument().createElement("div");
    titleDiv.setAttribute("class", "cw-title-pane-title");
    // Both ids come from the builder id: with id "pane1" this gives "pane1-title", and the display
    // panel below gets "pane1-display-panel".
    titleDiv.setAttribute("id", getId() + "-title");

    Element textDiv = getDocument().createElement("div");
    textDiv.setAttribute("class", "cw-title-pane-text-div");
    textDiv.appendChild(getDocument().createTextNode(title));
    titleDiv.appendChild(textDiv);

    Element linkDiv = getDocument().createElement("div");
    linkDiv.setAttribute("class", "cw-title-pane-link-div");
    titleDiv.appendChild(linkDiv);

    // Show/hide...
    String showHideAction = "cw.sliding.slide(this);";

    // Show is appended before hide. Both links run the same script, and the show div starts
    // hidden, so at first only the hide link is visible.
    Element showDiv = createShowDiv(showHideAction);
    linkDiv.appendChild(showDiv);
    Element hideDiv = createHideDiv(showHideAction);
    linkDiv.appendChild(hideDiv);

    // Help...
    if (helpNode != null) {

      className("cw-title-pane-has-help");
      Element helpDiv = createHelpContainer();
      linkDiv.appendChild(helpDiv);
    }

    // The action node is placed into the link div as given.
    if (actionNode != null) {
      className("cw-title-pane-has-actions");
      Element actionsDiv = createActionContainer();
      linkDiv.appendChild(actionsDiv);
    }

    applyAttributes(titlePaneDiv);

    // display... - widget to set the content to..
    Element displayDiv = getDocument().createElement("div");
    displayDiv.setAttribute("class", "cw-title-pane-display-panel");
    displayDiv.setAttribute("id", getId() + "-display-panel");
    // The marker comment is appended first, so the content nodes follow it in order. DOM
    // appendChild moves each node out of any parent it already has.
    displayDiv.appendChild(getDocument().createComment("Content from here."));

    for (Node child : children) {
      displayDiv.appendChild(child);
    }

    // Add
    titlePaneDiv.appendChild(titleDiv);
    titlePaneDiv.appendChild(displayDiv);

    return titlePaneDiv;
  }

  protected Element createHelpContainer() {

    // labelHelp serves as the link text, the link tooltip and the dialog title. The link is passed
    // to the dialog as its connector, and helpNode becomes the dialog body.
    Element helpImage = getDocument().createElement("a");
    helpImage.appendChild(getDocument().createTextNode(labelHelp));
    helpImage.setAttribute("class", "cw-title-pane-help-image");
    helpImage.setAttribute("title", labelHelp);
    helpImage.setAttribute("href", "#");

    DialogBuilder builder = RendererBuilderFactoryImpl.instance()
      .createDialogBuilder();
    builder.title(labelHelp);
    builder.connector(helpImage);
    builder.container(helpNode);
    builder.className("cw-title-pane-help");
    return builder.build();
  }

  protected Element createActionContainer() {

    // The stored node is returned without copying. The cast fails if actionNode is not an Element.
    return (Element) actionNode;
  }

  protected Element createAction(final TitlePaneAction action) {

    Element actionDiv = getDocument().createElement("div");
    actionDiv.setAttribute("dojoType", "cwtk.widget.MenuItem");
    actionDiv.setAttribute("class", "cw-menu-item");
    actionDiv.setAttribute("iconClass", "cw-menu-item-icon");
    actionDiv.setAttribute("onClick", action.getOnClick());

    // Handle enabled flag...
    if (!action.isEnabled()) {
      // The attribute is written only when the action is disabled, so its value is always "true".
      actionDiv.setAttribute("disabled", String.valueOf(!action.isEnabled()));
    }

    actionDiv.appendChild(getDocument().createTextNode(action.getTitle()));

    return actionDiv;
  }

  public Element createActionNode(final TitlePaneAction action) {

    // This builds an anchor version of an action, with the title used as tooltip and text. The
    // disabled rule is the same as in createAction.
    Element actionDiv = getDocument().createElement("a");
    actionDiv.setAttribute("class", "cw-title-pane-actions-menu-item");
    actionDiv.setAttribute("title", action.getTitle());

    actionDiv.setAttribute("onClick", action.getOnClick());

    actionDiv.setAttribute("href", "#");

    if (!action.isEnabled()) {
      actionDiv.setAttribute("disabled", String.valueOf(!action.isEnabled()));
    }

    actionDiv.appendChild(getDocument().createTextNode(action.getTitle()));

    return actionDiv;
  }

  protected Element createHideDiv(String showHideAction) {

    Element hideDiv = getDocument().createElement("div");
    hideDiv.setAttribute("class", "cw-title-pane-hide-div");

    Element hideImage = getDocument().createElement("a");
    hideImage.appendChild(getDocument().createTextNode(labelHide));
    hideImage.setAttribute("class", "cw-title-pane-hide-image");
    hideImage.setAttribute("onclick", showHideAction);
    hideImage.setAttribute("title", labelHide);
    hideImage.setAttribute("href", "#");
    hideDiv.appendChild(hideImage);

    return hideDiv;
  }

  protected Element createShowDiv(String showHideAction) {

    Element showDiv = getDocument().createElement("div");
    showDiv.setAttribute("class", "cw-title-pane-show-div");
    showDiv.setAttribute("style", "display:none;");

    Element showImage = getDocument().createElement("a");
    showImage.appendChild(getDocument().createTextNode(labelShow));
    showImage.setAttribute("class", "cw-title-pane-show-image");
    showImage.setAttribute("onclick", showHideAction);
    showImage.setAttribute("title", labelShow);
    showImage.setAttribute("href", "#");
    showDiv.appendChild(showImage);

    return showDiv;
  }
}
