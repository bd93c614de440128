/*
 * Builds a drop-down div: the connector wrapped in its own div, then a tooltip dialog holding the
 * container. The dialog's class names are derived from the drop-down's classes.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.DropDownBuilder;

import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer builder for drop down
 *
 *
 */
public class DropDownBuilderImpl extends AbstractRendererBuilder<DropDownBuilder> implements DropDownBuilder {
    private Node connector;
    private Node container;

    /**
     * Adds connector
     *
     * @param connector connector node
     * @return builder
     */
    public DropDownBuilder connector(Node connector) {
        // The document comes from the connector; container() does not set it, so connector() or
        // document() must be called before build.
        document(connector.getOwnerDocument());
        this.connector = connector;
        return this;
    }

    /**
     * Adds container to dialog
     *
     * @param container container node
     * @return builder
     */
    @Override
    public DropDownBuilder container(Node container) {
        this.container = container;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element button = getDocument().createElement("div");
        button.setAttribute("dojoType", "cwtk.widget.DropDown");
        applyAttributes(button);

        final Element connectorNode = getDocument().createElement("div");
        connectorNode.appendChild(connector);
        button.appendChild(connectorNode);

        final Element dialog = getDocument().createElement("div");
        dialog.setAttribute("dojoType", "dijit.TooltipDialog");
        dialog.setAttribute("class", "cw-tooltip-dialog");
        // Read after applyAttributes so the builder's classes are present; the suffix is
        // "TooltipDialog" with no hyphen. Factory classes "cw-popup-link cw-popup-link-tooltip"
        // add "cw-popup-linkTooltipDialog" and "cw-popup-link-tooltipTooltipDialog" after
        // "cw-tooltip-dialog", in HashSet order.
        final Set<String> classNames = RendererBuilderUtils.getClassNames(button);
        for (String clazz : classNames) {
            RendererBuilderUtils.addClass(dialog, clazz + "TooltipDialog");
        }
        button.appendChild(dialog);
        dialog.appendChild(container);

        return button;
    }
}
