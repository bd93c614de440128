package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Page Action Button Builder
 *
 *
 */
public interface ContextButtonBuilder extends RendererBuilder<ContextButtonBuilder> {

    /**
     * Add the label of the button
     *
     * @param title label
     * @return context button builder
     */
    ContextButtonBuilder title(String title);

    /**
     * Add the icon class defined in css
     *
     * @param iconClass icon css class name
     * @return context button builder
     */
    ContextButtonBuilder iconClass(String iconClass);

    /**
     * Dialog content
     *
     * @param container dialog content
     * @return context button builder
     */
    ContextButtonBuilder container(Node container);
}
