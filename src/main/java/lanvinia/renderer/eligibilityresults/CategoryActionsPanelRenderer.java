package lanvinia.renderer.eligibilityresults;

import lanvinia.renderer.eligibilityresults.helper.CategoryActionsPanelHelper;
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
 * Purpose: CategoryActionsPanel - a panel in the category section.
 *
 */
public class CategoryActionsPanelRenderer
  extends AbstractComponentRenderer {


  /**
   * (non-Javadoc)
   *
   * @see
   * norvora.util.client.domain.render.model.ComponentRenderer#render(norvora.util
   * .client.model.Component, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  public void render(final Component component,
    final DocumentFragment documentFragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Create model
    RendererModel model = new RendererModel(this, component, documentFragment,
      context, contract);
    // Document is received from RendererContext
    model.setSourceDocument((Document) component.getUserObject());

    // Create helper
    RendererHelper<Node> helper = new CategoryActionsPanelHelper();
    // Render and add to component fragment
    documentFragment.appendChild(helper.render(context, model));
  }
}
