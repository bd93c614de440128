package lanvinia.renderer.builder;

/**
 * Button Builder
 *
 *
 */
public interface ButtonBuilder extends RendererBuilder<ButtonBuilder> {
    /**
     * Adds title
     *
     * @param title title
     * @return button builder
     */
    ButtonBuilder title(String title);

    /**
     * Adds onClick
     *
     * @param onClick onClick
     * @return button builder
     */
    ButtonBuilder onClick(String onClick);
}
