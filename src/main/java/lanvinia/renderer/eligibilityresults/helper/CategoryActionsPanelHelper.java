package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.DOMReader;
import lanvinia.util.RendererModel;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * CategoryActionsPanelHelper - the panel in the category section that loads
 * the category's actions; nothing when the category has no actions.
 */
public class CategoryActionsPanelHelper extends CategoryPanelHelper {

  @Override
  public Node render(final RendererContext context, final RendererModel model)
  throws ClientException, DataAccessException, PlugInException {
    // Must be stored under kCategoryID before createActions; it is the categoryid of the first
    // category in document order, or empty when there is none.
    model.set(kCategoryID, DOMReader.string(model.getSourceDocument(),
      "//category/@categoryid")); //$NON-NLS-1$
    final Element panel = createActions(model);
    // A null panel becomes an empty fragment, so the caller can always append the result and adds
    // nothing.
    return panel != null ? panel : model.getOwnerDocument().createDocumentFragment();
  }
}
