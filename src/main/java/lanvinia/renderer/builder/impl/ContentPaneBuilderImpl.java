/*
 * Builds a Dojo content pane div that either loads from an href or wraps a given container node,
 * and carries the builder's attributes.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ContentPaneBuilder;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer builder for <code>dojox.layout.ContentPane</code>
 *
 *
 */
class ContentPaneBuilderImpl extends AbstractRendererBuilder<ContentPaneBuilder> implements ContentPaneBuilder {
    private String href;
    private Node container;

    /**
     * Adds a href
     *
     * @param href href
     * @return pane builder
     */
    @Override
    public ContentPaneBuilder href(String href) {
        this.href = href;
        return this;
    }

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    @Override
    public ContentPaneBuilder container(Node container) {
        this.container = container;
        // Taking the document from the container means no separate document() call is needed; a
        // later document() call replaces it, and a null container throws NullPointerException
        // here.
        document(container.getOwnerDocument());
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element contentPane = getDocument().createElement("div");
        contentPane.setAttribute("dojoType", "dojox.layout.ContentPane");
        // href is written only when non-empty, so null or "" leaves the pane without one.
        if (!StringUtils.isEmpty(href)) {
            contentPane.setAttribute("href", href);
        }
        if (container != null) {
            contentPane.appendChild(container);
        } else {
            // With no container, a "//nothing" comment child is added so the div is never left
            // empty.
            contentPane.appendChild(getDocument().createComment("//nothing"));
        }
        applyAttributes(contentPane);
        return contentPane;
    }
}
