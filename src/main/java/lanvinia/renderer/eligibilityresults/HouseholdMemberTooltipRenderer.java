package lanvinia.renderer.eligibilityresults;

import lanvinia.renderer.RendererUtils;
import lanvinia.renderer.eligibilityresults.helper.HouseholdMemberTooltipHelper;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * <p>
 * Purpose: Tooltip for name of household member.
 *
 */
public class HouseholdMemberTooltipRenderer extends AbstractViewRenderer {

  /**
   * (non-Javadoc)
   *
   * @see norvora.util.client.domain.render.model.ViewRenderer#render(norvora.util.
   * client.model.Field, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  @Override
  public void render(final Field field, final DocumentFragment documentFragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Create model
    RendererModel model = new RendererModel(this, field, documentFragment,
      context, contract);

    // Create helper
    RendererHelper<Node> helper = new HouseholdMemberTooltipHelper();
    // Render and add to component fragment
    documentFragment.appendChild(helper.render(context, model));

    // Make sure all empty elements are fixed
    RendererUtils.fixEmptyHtmlElements(documentFragment);
  }
}
