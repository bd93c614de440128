/*
 * Defines one generic contract for building a DOM node, of a subtype chosen by each implementer,
 * from a renderer context and a RendererModel.
 */
package lanvinia.util;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Node;

public interface RendererHelper<N extends Node> {

  /**
   * The model bundles the component, document fragment, contract, renderer plug-in and scope
   * values, so one argument carries every rendering input.
   */
  public N render(RendererContext context, RendererModel model)
      throws ClientException, DataAccessException, PlugInException;

}
