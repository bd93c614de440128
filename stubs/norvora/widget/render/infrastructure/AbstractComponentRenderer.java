// Stand-in for the norvora framework: the base of the widget component renderers.
package norvora.widget.render.infrastructure;

public abstract class AbstractComponentRenderer
    extends norvora.util.client.view.AbstractComponentRenderer {
}
