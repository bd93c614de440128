package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Content pane builder
 *
 *
 */
public interface ContentPaneBuilder extends RendererBuilder<ContentPaneBuilder> {
    /**
     * Adds a href
     *
     * @param href href
     * @return pane builder
     */
    ContentPaneBuilder href(String href);

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    ContentPaneBuilder container(Node container);
}
