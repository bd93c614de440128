package lanvinia.renderer.builder;

/**
 * Control pane decorator
 *
 */
public interface ControlPaneDecorator extends RendererBuilder {

    /**
     * Adds action
     *
     * @param action action
     * @return decorator
     */
    ControlPaneDecorator addAction(ControlPaneAction action);
}
