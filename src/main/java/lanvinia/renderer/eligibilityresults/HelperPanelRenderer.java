package lanvinia.renderer.eligibilityresults;

import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.widget.render.infrastructure.AbstractComponentRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * <p>
 * Purpose: a panel of the eligibility results rendered by the helper that the
 * plug-in property <code>helper</code> names (the summary, my items and result
 * panels), from the component's document.
 *
 */
public class HelperPanelRenderer extends AbstractComponentRenderer {

  /** Plug-in property naming the helper class. */
  private static final String HELPER_PROPERTY = "helper";

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public final void render(final Component component,
    final DocumentFragment documentFragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Create model
    RendererModel model = new RendererModel(this, component, documentFragment,
      context, contract);

    // Document is received from RendererContext
    model.setSourceDocument((Document) component.getUserObject());

    // Create helper
    RendererHelper<Node> helper;
    // A new helper on every render, made by the named class's no-argument constructor; a class
    // that is not a RendererHelper fails the cast with ClassCastException, outside the catch
    // below.
    try {
      helper = (RendererHelper<Node>) Class.forName(getProperty(HELPER_PROPERTY))
        .newInstance();
    } catch (final ReflectiveOperationException e) {
      // A class that cannot be found, made or accessed becomes PlugInException -132000 naming the
      // class.
      throw new PlugInException(-132000, e,
        new String[] {getProperty(HELPER_PROPERTY)});
    }

    // Render and add to component fragment
    documentFragment.appendChild(helper.render(context, model));
  }
}
