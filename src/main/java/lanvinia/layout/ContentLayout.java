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
 * <p>
 * Content component, effectively anonymous page container with no notable
 * borders. The container will show all children's components in the order of
 * appearance in the rendering xml layout.
 *
 */
public class ContentLayout extends ComponentLayout {
  
  /**
   * Takes only the default container style and the children. No common container values, icon or
   * alias are applied, and the node's style attribute is not read.
   */
  public static final String TAG_NAME = "content";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    ContainerBuilder cBuilder = ComponentBuilderFactory
        .createClusterBuilder();

    cBuilder.setStyle(context
        .getStyle(ContainerLayout.DEFAULT_STYLE));

    // Children keep their order of appearance in the layout XML.
    List<Component> children = PageParser.parseLayout(field, node, fragment,
      context, contract, serverInterface);
    for (Component child : children) {
      cBuilder.add(child);
    }

    return cBuilder.getComponent();
  }

  @Override
  public boolean isField() {
    return false;
  }
}
