// Stand-in for the norvora framework: the base of component renderers.
package norvora.util.client.view;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public abstract class AbstractComponentRenderer extends AbstractPlugIn {

  public abstract void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException;
}
