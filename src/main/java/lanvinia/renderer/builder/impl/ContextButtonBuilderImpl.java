/*
 * Builds a drop-down button: an outer div of the DropDown widget type, a connector div holding a
 * link that shows the title, and a tooltip dialog that holds the container. The dialog's class
 * names are derived from the outer div's final class list.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ContextButtonBuilder;

import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer builder for <code>cwtk.widget.DropDown</code>
 *
 *
 */
public class ContextButtonBuilderImpl extends AbstractRendererBuilder<ContextButtonBuilder> implements ContextButtonBuilder {
    private String title;
    private String iconClass;
    private Node container;

    /**
     * Add the label of the button
     *
     * @param title label
     * @return context button builder
     */
    @Override
    public ContextButtonBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Add the icon class defined in css
     *
     * @param iconClass icon css class name
     * @return context button builder
     */
    @Override
    public ContextButtonBuilder iconClass(String iconClass) {
        this.iconClass = iconClass;
        return this;
    }

    /**
     * Dialog content
     *
     * @param container dialog content
     * @return context button builder
     */
    @Override
    public ContextButtonBuilder container(Node container) {
        this.container = container;
        // A null container throws NullPointerException here; a later document() call replaces the
        // document taken from it.
        document(container.getOwnerDocument());
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element button = getDocument().createElement("div");
        button.setAttribute("dojoType", "cwtk.widget.DropDown");
        // These fixed widget settings are written before applyAttributes, so caller attributes of
        // the same name override them.
        button.setAttribute("orientation", "R");
        button.setAttribute("isButton", "true");
        button.setAttribute("position", "below-before");
        button.setAttribute("offset", "5");
        if (iconClass != null) {
            button.setAttribute("iconClass", iconClass);
        }
        // className appends to the stored class value and must run before applyAttributes to reach
        // the div; from the factory the value becomes "cw-context-button cw-popup-link
        // cw-popup-link-tooltip". Each build call appends the pair again.
        className("cw-popup-link");
        className("cw-popup-link-tooltip");
        applyAttributes(button);

        final Element link = getDocument().createElement("a");
        link.setAttribute("class", "cw-my-items-link");
        link.setAttribute("title", title);
        link.setAttribute("href", "#");
        link.setTextContent(title);

        final Element connectorNode = getDocument().createElement("div");
        connectorNode.appendChild(link);
        button.appendChild(connectorNode);

        final Element dialog = getDocument().createElement("div");
        dialog.setAttribute("dojoType", "dijit.TooltipDialog");
        dialog.setAttribute("title", title);
        // addClass on an empty class attribute yields " cw-tooltip-dialog" with a leading space,
        // which getClassNames ignores because it splits on whitespace.
        RendererBuilderUtils.addClass(dialog, "cw-tooltip-dialog");
        // Read after applyAttributes, so factory, caller and the two classes above are all
        // included; each class X adds "X-tooltip-dialog", e.g. "cw-context-button-tooltip-dialog",
        // in HashSet order.
        final Set<String> classNames = RendererBuilderUtils.getClassNames(button);
        for (String className : classNames) {
            RendererBuilderUtils.addClass(dialog, className + "-tooltip-dialog");
        }
        button.appendChild(dialog);
        // The container is not checked for null and must come from the same document.
        dialog.appendChild(container);

        return button;
    }
}
