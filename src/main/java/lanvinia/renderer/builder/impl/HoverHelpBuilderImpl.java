/*
 * Builds a span of the HoverHelpTooltip widget type, tied by connectId to another element and
 * holding the container as its content.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.TooltipBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builder for renderer <code>cwtk.widget.HoverHelpTooltip</code>
 *
 *
 */
class HoverHelpBuilderImpl extends AbstractRendererBuilder<TooltipBuilder> implements TooltipBuilder {
    private String connectId;
    private Node container;

    /**
     * Adds container
     *
     * @param container container
     * @return tooltip builder
     */
    public TooltipBuilder container(Node container) {
        // A null container throws NullPointerException here; a later document() call replaces the
        // document taken from it.
        document(container.getOwnerDocument());
        this.container = container;
        return this;
    }

    /**
     * Adds connector Id
     *
     * @param connectId connector id
     * @return tooltip builder
     */
    public TooltipBuilder connectId(String connectId) {
        this.connectId = connectId;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element displayDiv = getDocument().createElement("span");
        // The class is added before applyAttributes so it lands on the span, and each build call
        // appends it again.
        className("cw-tooltip");
        displayDiv.setAttribute("dojoType", "cwtk.widget.HoverHelpTooltip");
        // These values are set before applyAttributes, so caller attributes of the same name
        // replace them.
        displayDiv.setAttribute("connectId", connectId);
        displayDiv.setAttribute("showCloseIcon", "true");
        displayDiv.setAttribute("position", "below");
        displayDiv.appendChild(container);
        applyAttributes(displayDiv);
        return displayDiv;
    }
}
