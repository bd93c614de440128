package lanvinia.renderer.builder;

/**
 * Interface for the builder factory responsible for hold all the renderer builder instances
 * 
 * 
 */
public interface RendererBuilderFactory {
    /**
     * Creates a tool tip pane builder
     *
     * @return tooltip builder
     */
    TooltipBuilder createTooltipBuilder();

    /**
     * Creates a hover help builder
     *
     * @return tooltip builder
     */
    TooltipBuilder createHoverHelpBuilder();

    /**
     * Creates a title pane builder
     *
     * @return title pane builder
     */
    TitlePaneBuilder createTitlePaneBuilder();

    /**
     * Creates a drop down builder
     *
     * @return drop down builder
     */
    DropDownBuilder createDropDownBuilder();

    /**
     * Creates a dialog builder for center content pane links
     *
     * @return dialog builder
     */
    DialogBuilder createDialogBuilder();

    /**
     * Creates a action button builder for center content actions
     *
     * @return button builder
     */
    ComboButtonBuilder createComboButtonBuilder();

    /**
     * Creates a button builder for the center content pane
     *
     * @return button builder
     */
    ButtonBuilder createButtonBuilder();

    /**
     * Creates de context dropdown builder
     *
     * @return dropdown builder
     */
    ContextButtonBuilder createContextButtonBuilder();

    /**
     * Creates a builder for a content pane which holds renderer items
     *
     * @return pane builer
     */
    ContentPaneBuilder createContentPaneBuilder();

    /**
     * Creates a builder for control pane which holds actions items
     *
     * @param builder builder of the renderer to be rendered
     * @return control pane decorator
     */
    ControlPaneDecorator createControlPaneDecorator(RendererBuilder builder);
}
