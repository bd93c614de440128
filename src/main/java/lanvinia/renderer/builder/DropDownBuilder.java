package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Popup link apply button builder
 *
 *
 */
public interface DropDownBuilder extends RendererBuilder<DropDownBuilder> {
    /**
     * Adds connector
     *
     * @param connector connector
     * @return builder
     */
    DropDownBuilder connector(Node connector);

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    DropDownBuilder container(Node container);
}
