package lanvinia.layout;

import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Layout for html content.
 */
public class HtmlLayout extends ComponentLayout {

  /**
   * Tag name for this layout component.
   */
  public static final String TAG_NAME = "html";

  /**
   * Returns an echo component that renders the html content of the page
   * element as-is.
   * 
   * @param field The field being rendered.
   * @param node The current page element.
   * @param fragment The parent document fragment.
   * @param context The current renderer context.
   * @param contract The current renderer contract.
   * @param serverInterface The server interface.
   * 
   * @throws Exception generic exception that is thrown if any page issue is
   *           detected within this class.
   * 
   * @return {@link Component} The component.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    // Deep import copies the page element and all its descendants into the fragment's owner
    // document. DOM does not allow a node from another document to be inserted there without this.
    // Importing an Element yields an Element, so the cast holds.
    Node contents = fragment.getOwnerDocument().importNode(node, true);

    return LayoutUtils.createEchoComponent((Element)contents, context);
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isField() {
    return false;
  }
}
