package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Action button builder
 *
 *
 */
public interface ComboButtonBuilder extends RendererBuilder<ComboButtonBuilder> {
    /**
     * Adds title
     *
     * @param title title
     * @return button builder
     */
    ComboButtonBuilder title(String title);

    /**
     * Adds onClick
     *
     * @param onClick onClick
     * @return button builder
     */
    ComboButtonBuilder onClick(String onClick);

    /**
     * Adds container
     *
     * @param container container
     * @return builder
     */
    ComboButtonBuilder container(Node container);
}
