// Stand-in for the norvora framework: the base of a domain's edit-mode field renderers.
package norvora.util.client.domain.render.edit;

import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public abstract class AbstractEditRenderer extends AbstractPlugIn {

  public abstract void render(Field field, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException;
}
