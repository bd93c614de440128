/*
 * Builds a titled cluster container from the style attribute or DEFAULT_STYLE, the common
 * container values, an optional icon id, a base path resolved from an alias, the binding's target
 * path as a string and the rich-title flag. Each component that PageParser.parseLayout returns for
 * the element's children is then added in order.
 */
package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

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
 * This component provides a lightweight widget panel similar to the legacy
 * IEG Widgeted Panel.  The container will show a container title above the
 * emphasised border and one child below.
 *
 */
public class ContainerLayout extends ComponentLayout {
  
  public static final String TAG_NAME = "container";
  /**
   * The default style for this container widget.
   */
  public static final String DEFAULT_STYLE = "cw-children-with-header";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    ContainerBuilder cBuilder = ComponentBuilderFactory
      .createClusterBuilder();
    String style = node.getAttribute("style");

    // An absent style attribute reads as an empty string, so it takes the default
    // "cw-children-with-header".
    if (StringHelper.isEmpty(style)) {
      style = DEFAULT_STYLE;
    }

    cBuilder.setStyle(context.getStyle(style));

    LayoutUtils
        .addCommonContainerValues(node, serverInterface, context, cBuilder);

    Element icon = DomUtils.getChildByName(node, "icon");
    if (icon != null) {
      cBuilder.setParameter("icon", icon.getAttribute("id"));
    }

    String alias = node.getAttribute("alias");
    // A blank alias such as "  " is skipped by the trim check, so no base-path parameter is set.
    if (alias != null && alias.trim().length() > 0) {
      cBuilder.setParameter("base-path", serverInterface.getAliasPath(alias));
    }

    // The target-path parameter is set only when the binding has a target path, and it carries
    // that path's toString form.
    if (field.getBinding().getTargetPath() != null) {
      cBuilder.setParameter("target-path", field.getBinding()
        .getTargetPath().toString());
    }
    // Make sure the borders are rich.
    cBuilder.setParameter("rich-title", "true");

    List<Component> kids = PageParser.parseLayout(field, node, fragment,
      context, contract, serverInterface);
    for (Component child : kids) {
      cBuilder.add(child);
    }

    return cBuilder.getComponent();
  }

  @Override
  public boolean isField() {
    // Children may be fields, but the container itself is not.
    return false;
  }

}
