/*
 * A single shared factory hands out new builders, each pre-seeded with the CSS classes of its
 * kind; callers then chain setters and call build. Each create call returns a new instance, so
 * builder state is never shared between calls. The control pane decorator instead wraps a builder
 * the caller supplies.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ButtonBuilder;
import lanvinia.renderer.builder.ComboButtonBuilder;
import lanvinia.renderer.builder.ContentPaneBuilder;
import lanvinia.renderer.builder.ContextButtonBuilder;
import lanvinia.renderer.builder.ControlPaneDecorator;
import lanvinia.renderer.builder.DialogBuilder;
import lanvinia.renderer.builder.DropDownBuilder;
import lanvinia.renderer.builder.RendererBuilder;
import lanvinia.renderer.builder.RendererBuilderFactory;
import lanvinia.renderer.builder.TitlePaneBuilder;
import lanvinia.renderer.builder.TooltipBuilder;

/**
 * Implementation of the renderer builder factory
 *
 *
 */
public class RendererBuilderFactoryImpl implements RendererBuilderFactory {
    /**
     * Created eagerly when the class loads; with the constructor private, instance() is the only
     * way to reach the factory.
     */
    private static RendererBuilderFactory kInstance = new RendererBuilderFactoryImpl();

    private RendererBuilderFactoryImpl() {
    }

    /**
     * Gets factory instance
     *
     * @return factory instance
     */
    public static RendererBuilderFactory instance() {
        return kInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TooltipBuilder createTooltipBuilder() {
        // className returns the generic T, so the chain keeps the specific builder interface.
        return new TooltipBuilderImpl().className("cw-tooltip");
    }

    /**
     * Seeded with the same "cw-tooltip" class as the tooltip builder; the hover help build then
     * appends "cw-tooltip" once more.
     */
    @Override
    public TooltipBuilder createHoverHelpBuilder() {
        return new HoverHelpBuilderImpl().className("cw-tooltip");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TitlePaneBuilder createTitlePaneBuilder() {
        return new TitlePaneBuilderImpl().className("cw-title-pane");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropDownBuilder createDropDownBuilder() {
        // These two seeded classes feed the tooltip dialog class names derived at build time.
        return new DropDownBuilderImpl().className("cw-popup-link").className("cw-popup-link-tooltip");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DialogBuilder createDialogBuilder() {
        // Seeded with the popup link classes, which applyAttributes writes onto the outer panel
        // div.
        return new DialogBuilderImpl().className("cw-popup-link").className("cw-popup-link-dialog");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComboButtonBuilder createComboButtonBuilder() {
        return new ComboButtonBuilderImpl().className("cw-action-button");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ButtonBuilder createButtonBuilder() {
        return new ButtonBuilderImpl().className("cw-button");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContextButtonBuilder createContextButtonBuilder() {
        return new ContextButtonBuilderImpl().className("cw-context-button");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentPaneBuilder createContentPaneBuilder() {
        return new ContentPaneBuilderImpl().className("cw-content-pane");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ControlPaneDecorator createControlPaneDecorator(RendererBuilder builder) {
        // No classes are seeded; the wrapped builder keeps the ones it already has.
        return new ControlPaneDecoratorImpl(builder);
    }
}
