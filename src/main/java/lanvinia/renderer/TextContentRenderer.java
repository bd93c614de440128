package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.util.SecurityUtils;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the component's title as an h2 and its description as rich text. Both go inside a div
 * classed "container title-container".
 */
public class TextContentRenderer extends AbstractComponentRenderer {

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.util.client.view.ComponentRenderer#render(norvora.util.client.model.
   * Component, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Overall container renderer, it should be a div.
    Element outer = fragment.getOwnerDocument()
      .createElement("div");
    // First, write the title if there is one
    String title = component.getTitle();
    String body = component.getDescription();
    // Title and description are each optional. If both are null, the outer div is still appended,
    // empty.
    if (title != null) {
      Element header = fragment.getOwnerDocument()
        .createElement("h2");
      header.setAttribute("class", "header");
      // In bidi mode the title first goes through BidiUtils.addEmbedingUCC.
      if (!BidiUtils.isBidi()) {
        HTMLUtils.appendText(header, title);
      } else {
        HTMLUtils.appendText(header, BidiUtils.addEmbedingUCC(title));
      }
      outer.appendChild(header);
    }
    if (body != null) {
      Element content = fragment.getOwnerDocument()
        .createElement("div");
      content.setAttribute("class", "content");
      // The content div is attached before it is filled. The rich text renderer writes straight
      // into the attached element.
      outer.appendChild(content);
      // The description passes through SecurityUtils.filterACF before the rich text renderer
      // parses it, so this step must stay ahead of the render call.
      body = SecurityUtils.filterACF(body);
      RendererUtil.richTextRenderer(body, content, context, contract);
    }
    // Add the value of the class attribute of the div element which surrounds
    // contents with title set
    outer.setAttribute("class", "container title-container");
    // Append whole container to HTML fragment
    fragment.appendChild(outer);
  }

}
