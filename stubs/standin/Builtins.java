// Stand-in for the norvora framework's own renderers: plain built-ins that write a component's text,
// markup or children as HTML and no more.
package standin;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Builtins {

  private Builtins() {
  }

  /** Appends markup as it is, unescaped, as the page is written out. */
  static void appendMarkup(final Node parent, final String markup) {
    final Document doc = parent.getOwnerDocument();
    parent.appendChild(doc.createProcessingInstruction(
        javax.xml.transform.Result.PI_DISABLE_OUTPUT_ESCAPING, ""));
    parent.appendChild(doc.createTextNode(markup));
    parent.appendChild(doc.createProcessingInstruction(
        javax.xml.transform.Result.PI_ENABLE_OUTPUT_ESCAPING, ""));
  }

  private static Element element(final Node parent, final String tag, final String cssClass,
      final String text) {
    final Element element = parent.getOwnerDocument().createElement(tag);
    if (cssClass != null) {
      element.setAttribute("class", cssClass);
    }
    if (text != null) {
      element.appendChild(parent.getOwnerDocument().createTextNode(text));
    }
    parent.appendChild(element);
    return element;
  }

  /** Style rich-text: the title, then the description, as markup. */
  public static class RichText extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract) {
      if (component.getTitle() != null) {
        appendMarkup(fragment, component.getTitle());
      }
      if (component.getDescription() != null) {
        appendMarkup(fragment, component.getDescription());
      }
    }
  }

  /** Style echo: the element or fragment that the component carries. */
  public static class Echo extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract) {
      fragment.appendChild(fragment.getOwnerDocument().importNode(
          (Node) component.getUserObject(), true));
    }
  }

  /**
   * Containers (cluster, cluster-flow-layout, cw-children-with-header, login): a div of the
   * style's class with the title as a heading, then each child, a field under its label.
   */
  public static class Children extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract)
        throws ClientException, DataAccessException, PlugInException {
      final Element div = element(fragment, "div", component.getStyle(), null);
      if (component.getTitle() != null) {
        element(div, "h2", null, component.getTitle());
      }
      for (final Component child : (Container) component) {
        final Element item = element(div, "div", "cluster-item", null);
        if (child instanceof Field && child.getTitle() != null) {
          element(item, "label", null, child.getTitle());
        }
        final DocumentFragment content = fragment.getOwnerDocument().createDocumentFragment();
        context.render(child, content, contract.createSubcontract());
        item.appendChild(content);
      }
    }
  }

  /**
   * Style link: a field whose source holds a link element: an anchor to its @href, holding the
   * link's displayText, then an image when the link has one.
   */
  public static class Link extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract)
        throws DataAccessException {
      final Path link = ((Field) component).getBinding().getSourcePath().extendPath("link");
      final Element anchor = element(fragment, "a", "link", null);
      anchor.setAttribute("href", context.getDataAccessor().get(link.extendPath("@href")));
      anchor.appendChild(fragment.getOwnerDocument().createTextNode(
          context.getDataAccessor().get(link.extendPath("displayText"))));
      if (context.getDataAccessor().count(link.extendPath("image")) > 0) {
        element(anchor, "img", null, null);
      }
    }
  }

  /** Style ieg-messages-panel: a list of the messages that the component carries. */
  public static class Messages extends AbstractComponentRenderer {
    @Override
    public void render(final Component component, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract) {
      final Element list = element(fragment, "ul", "messages", null);
      for (final Object message : (Iterable<?>) component.getUserObject()) {
        element(list, "li", null, String.valueOf(message));
      }
    }
  }

  /** Text domains in view mode: the value at the source. */
  public static class TextView extends AbstractViewRenderer {
    @Override
    public void render(final Field field, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract)
        throws DataAccessException {
      element(fragment, "span", null, field.getBinding().getSourcePath() == null ? null
          : context.getDataAccessor().get(field.getBinding().getSourcePath()));
    }
  }

  /** Text domains in edit mode: a text input registered as a form item under the target. */
  public static class TextInput extends AbstractEditRenderer {
    @Override
    public void render(final Field field, final DocumentFragment fragment,
        final RendererContext context, final RendererContract contract)
        throws DataAccessException {
      final String id = context.addFormItem(field, field.getTitle(), null,
          "true".equals(field.getParameters().get("MANDATORY")));
      contract.provide("text", id);
      final Element input = element(fragment, "input", null, null);
      input.setAttribute("type", "text");
      input.setAttribute("id", id);
      input.setAttribute("name", id);
      final String value = context.getFormItemInitialValue(field, false, null);
      input.setAttribute("value", value == null ? "" : value);
    }
  }
}
