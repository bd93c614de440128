package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Tooltip Interface
 *
 *
 */
public interface TooltipBuilder extends RendererBuilder<TooltipBuilder> {
    /**
     * Adds connector Id
     *
     * @param id connector id
     * @return tooltip builder
     */
    TooltipBuilder connectId(String id);

    /**
     * Adds container
     *
     * @param container container
     * @return tooltip builder
     */
    TooltipBuilder container(Node container);
}
