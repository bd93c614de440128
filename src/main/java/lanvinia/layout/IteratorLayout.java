package lanvinia.layout;

import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Layout manager for iterators.
 * 
 */
public class IteratorLayout extends ComponentLayout {
  /**
   * Tag name for this layout component.
   */
  public static final String TAG_NAME = "iterator";

  /**
   * Returns a container component holding the parsed child components.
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
   * @return {@link Component} The container component.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    // Child components are parsed first and added below in list order. The container adds no
    // markup of its own beyond its style.
    ContainerBuilder cBuilder = ComponentBuilderFactory.createContainerBuilder();
    List<Component> components = PageParser.parseLayout(field, node, fragment,
      context, contract, serverInterface);

    // The style is set before addCommonContainerValues, so that call adds title, description, help
    // and params on top of it.
    cBuilder.setStyle(context.getStyle("cw-render-children"));
    LayoutUtils.addCommonContainerValues(node, serverInterface, context,
      cBuilder);

    for (Component component : components) {
      cBuilder.add(component);
    }

    return cBuilder.getComponent();

  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isField() {
    return false;
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isIterator() {
    return true;
  }
}
