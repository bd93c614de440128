package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Popup link apply button builder
 *
 *
 */
public interface DialogBuilder extends RendererBuilder<DialogBuilder> {
    /**
     * Adds connector
     *
     * @param connector connector
     * @return builder
     */
    DialogBuilder connector(Node connector);

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    DialogBuilder container(Node container);

    /**
     * Adds title to dialog
     *
     * @param title title
     * @return builder
     */
    DialogBuilder title(String title);
}
