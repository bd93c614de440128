/*
 * Builds a Dojo button as a DOM element: build creates a div carrying the stored click script and
 * the builder's attributes, with the title in a child span. No setter here supplies the document,
 * so document() must be called before build, or getDocument throws.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ButtonBuilder;

import org.w3c.dom.Element;

/**
 * Renderer builder for <code>dijit.form.Button</code>
 *
 *
 */
class ButtonBuilderImpl extends AbstractRendererBuilder<ButtonBuilder> implements ButtonBuilder {
    private String title;
    private String onClick;

    /**
     * Adds title
     *
     * @param title title
     * @return button builder
     */
    public ButtonBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Adds onClick
     *
     * @param onClick onClick
     * @return button builder
     */
    public ButtonBuilder onClick(String onClick) {
        this.onClick = onClick;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element actionButton = getDocument().createElement("div");
        actionButton.setAttribute("dojoType", "dijit.form.Button");
        // These fixed attributes are written before applyAttributes, so an attribute of the same
        // name added through addAttribute, such as "onClick" or "dojoType", replaces them.
        actionButton.setAttribute("onClick", onClick);
        applyAttributes(actionButton);

        final Element actionLink = getDocument().createElement("span");
        actionLink.appendChild(getDocument().createTextNode(title));
        actionButton.appendChild(actionLink);
        return actionButton;
    }
}
