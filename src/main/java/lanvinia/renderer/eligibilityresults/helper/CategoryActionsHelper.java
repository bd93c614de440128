/*
 * Builds one div carrying the title-pane actions menu class and appends to it each element that
 * the inherited createCategoryActions makes from the model, in the order it gives them.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.RendererModel;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * CategoryActionsHelper - the menu of a category's actions, one item per
 * action of the category.
 */
public class CategoryActionsHelper extends CategoryPanelHelper {

  @Override
  public Node render(final RendererContext context, final RendererModel model)
  throws ClientException, DataAccessException, PlugInException {
    final Element menu = model.getOwnerDocument().createElement("div"); //$NON-NLS-1$
    menu.setAttribute("class", "cw-title-pane-actions-menu"); //$NON-NLS-1$ //$NON-NLS-2$
    // When createCategoryActions gives no elements, the method still returns a div, an empty one,
    // not null.
    for (final Element action : createCategoryActions(model)) {
      menu.appendChild(action);
    }
    return menu;
  }
}
