/*
 * Builds a tooltip div that wraps one container node and carries fixed widget settings ("below"
 * position, close icon, orientation "M") plus the connect id. container(...) must run first,
 * because it supplies the document that build() uses to create the div.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.TooltipBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Basic tooltip implementation providing common tooltip logic.
 */
class TooltipBuilderImpl extends AbstractRendererBuilder<TooltipBuilder>
  implements TooltipBuilder {

  /**
   * Tooltip container
   */
  private Node container;

  /**
   * Node ID to connect to
   */
  private String connectId;


  @Override
  public TooltipBuilder container(final Node container) {

    // A null container fails here, because its owner document is read before the node is stored.
    document(container.getOwnerDocument());
    this.container = container;

    return this;
  }

  @Override
  public TooltipBuilder connectId(final String connectId) {

    this.connectId = connectId;
    return this;
  }

  @Override
  public Element build() {

    Element displayDiv = getDocument().createElement("div");
    className("cw-tooltip");

    // Add the container.
    displayDiv.appendChild(container);

    // Basic properties..
    displayDiv.setAttribute("position", "below");

    // Custom dojo tooltip...
    displayDiv.setAttribute("dojoType", "cwtk.widget.HoverHelpTooltip");
    // connectId holds whatever connectId(...) set. If that was never called, the field is still
    // null when it is written here.
    displayDiv.setAttribute("connectId", connectId);
    displayDiv.setAttribute("showCloseIcon", "true");
    displayDiv.setAttribute("orientation", "M");

    // applyAttributes runs last, after the class name and the fixed attributes have been set.
    applyAttributes(displayDiv);

    return displayDiv;
  }
}
