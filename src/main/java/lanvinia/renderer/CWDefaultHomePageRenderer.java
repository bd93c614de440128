/*
 * A renderer that writes nothing for its component, so whatever it is bound to adds no markup to
 * the page.
 */
package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

/**
 * Citizen Workspace Default Home Page Renderer 
 *
 */
public class CWDefaultHomePageRenderer extends AbstractComponentRenderer {

  

    /**
     * Leaves the fragment untouched and throws none of the declared exceptions.
     */
    @Override
    public void render(Component component, DocumentFragment fragment, RendererContext context,
        RendererContract contract) throws ClientException, DataAccessException, PlugInException 
    {
    }
   
}
