/*
 * Renders the home page welcome panel: a div with id home-page-panel holding two paragraphs. Each
 * paragraph is filled through RendererUtil.richTextRenderer, the first with the component title
 * and the second with its description.
 */
package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class HomePageRenderer extends AbstractComponentRenderer {

  public void render(Component component, DocumentFragment destination,
    RendererContext context, RendererContract contract) throws
    ClientException, DataAccessException, PlugInException {
    Document owner = destination.getOwnerDocument();

    Element element = owner.createElement("div");
    Element title = owner.createElement("p");
    Element desc = owner.createElement("p");
    element.setAttribute("id", "home-page-panel");
    title.setAttribute("id", "welcome-text-1");
    desc.setAttribute("id", "welcome-text-2");

    RendererUtil.richTextRenderer(component.getTitle(), title, context,
      contract);
    RendererUtil.richTextRenderer(component.getDescription(), desc, context,
      contract);
    // Appending the title before the description fixes their order on the page; the panel is
    // attached to the destination only after both paragraphs are filled.
    element.appendChild(title);
    element.appendChild(desc);
    destination.appendChild(element);
  }

}
