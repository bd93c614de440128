package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Header component, widgeted panel with a header bar and title. The
 * container will show a container title above the emphasised border and one
 * child below.
 *
 */
public class HeaderLayout extends ComponentLayout {

  /**
   * The tag name.
   */
  public static final String TAG_NAME = "header";

  /**
   * The style name for the header.
   */
  public static final String STYLE_NAME = "page-header-panel";

  /**
   * Only the header bar itself is built: fixed style, common values and optional icon. The node's
   * children are not parsed here.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    ContainerBuilder cBuilder = ComponentBuilderFactory
        .createClusterBuilder();

    // Always uses STYLE_NAME; a style attribute on the node is not read.
    cBuilder.setStyle(context.getStyle(STYLE_NAME));

    LayoutUtils
        .addCommonContainerValues(node, serverInterface, context, cBuilder);

    Element icon = DomUtils.getChildByName(node, "icon");
    // The icon is passed by its id attribute only.
    if (icon != null) {
      cBuilder.setParameter("icon", icon.getAttribute("id"));
    }

    return cBuilder.getComponent();
  }

  @Override
  public boolean isField() {
    return false;
  }
}
