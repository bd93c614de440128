// Stand-in for the norvora framework's own renderers: plain built-ins that write a component's text,
// markup or children as HTML and no more.
package standin;

import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public final class Builtins {

  private Builtins() {
  }

  /** Appends markup as it is, unescaped, as the page is written out. */
  static void appendMarkup(final DocumentFragment fragment, final String markup) {
    final Document doc = fragment.getOwnerDocument();
    fragment.appendChild(doc.createProcessingInstruction(
        javax.xml.transform.Result.PI_DISABLE_OUTPUT_ESCAPING, ""));
    fragment.appendChild(doc.createTextNode(markup));
    fragment.appendChild(doc.createProcessingInstruction(
        javax.xml.transform.Result.PI_ENABLE_OUTPUT_ESCAPING, ""));
  }

  /** Style rich-text: the description as markup. */
  public static class RichText extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract) {
      if (component.getDescription() != null) {
        appendMarkup(fragment, component.getDescription());
      }
    }
  }
}
