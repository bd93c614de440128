/*
 * Builds a Dojo combo button element: a label span with the title, followed by the caller's
 * container node as a second child. container() does not take the document from the node, so
 * document() must be called before build, or getDocument throws.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ComboButtonBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer builder for <code>dijit.form.ComboButton</code>
 *
 *
 */
class ComboButtonBuilderImpl extends AbstractRendererBuilder<ComboButtonBuilder> implements ComboButtonBuilder {
    private String title;
    private String onClick;
    private Node container;

    /**
     * Adds title
     *
     * @param title title
     * @return button builder
     */
    public ComboButtonBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Adds onClick
     *
     * @param onClick onClick
     * @return button builder
     */
    public ComboButtonBuilder onClick(String onClick) {
        this.onClick = onClick;
        return this;
    }

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    @Override
    public ComboButtonBuilder container(Node container) {
        this.container = container;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element actionButton = getDocument().createElement("button");
        actionButton.setAttribute("dojoType", "dijit.form.ComboButton");
        actionButton.setAttribute("onClick", onClick);
        actionButton.setAttribute("title", title);
        // applyAttributes runs after these fixed values, so caller attributes of the same name
        // win; names given through className go into "class", not "baseClass".
        actionButton.setAttribute("baseClass", "dijitComboButton idxSpecialButton");
        applyAttributes(actionButton);

        final Element actionLink = getDocument().createElement("span");
        actionLink.appendChild(getDocument().createTextNode(title));
        actionButton.appendChild(actionLink);

        // The container must be set and must belong to the same document, since DOM appendChild
        // rejects nodes from another document; appending also moves the node out of any current
        // parent.
        actionButton.appendChild(container);
        return actionButton;
    }
}
