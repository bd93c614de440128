/*
 * Builds a cluster container with the "cluster-flow-layout" style and the common container values.
 * An optional layout child is read into builder parameters for columns, widths and labels. Every
 * component that PageParser.parseLayout returns for the element's children is then added, in list
 * order.
 */
package lanvinia.layout;

import lanvinia.util.DomUtils;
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
 * The cluster layout component.  A cluster can be used to
 * group and display components with any number of defined columns.
 */
public class ClusterLayout extends ComponentLayout {

  /**
   * The cluster tag name.
   */
  public static final String TAG_NAME = "cluster";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    ContainerBuilder cBuilder = ComponentBuilderFactory
      .createClusterBuilder();
    Element clusterElement = node;

    cBuilder.setStyle(context.getStyle("cluster-flow-layout"));

    LayoutUtils.addCommonContainerValues(node, serverInterface, context,
        cBuilder);

    // Without a layout child no layout parameters are set at all.
    Element layout = DomUtils.getChildByName(clusterElement, "layout");
    if (layout != null) {
      addLayoutParameters(cBuilder, layout);
    }

    List<Component> components = PageParser.parseLayout(field,
      clusterElement, fragment, context, contract, serverInterface);

    for (Component component : components) {
      cBuilder.add(component);
    }

    return cBuilder.getComponent();
  }

  /**
   * Four parameters (NUM_COLS, WIDTH, LABEL_WIDTH, LABEL_ALIGN) are set unconditionally from the
   * element text, while the other three are set only when their child element exists.
   */
  private void addLayoutParameters(ContainerBuilder cBuilder,
    Element layout) {

    Element numCols = DomUtils.getChildByName(layout, "num-cols");
    Element width = DomUtils.getChildByName(layout, "width");
    Element labelWidth = DomUtils.getChildByName(layout, "label-width");
    // Unlike the other lookups, label alignment is read with getElementByName rather than
    // getChildByName.
    Element labelalignment = DomUtils
      .getElementByName(layout, "label-alignment");
    Element appendColons = DomUtils.getChildByName(layout,
      "label-append-colon");
    Element showLabels = DomUtils.getChildByName(layout, "show-labels");
    Element compactLayout = DomUtils.getChildByName(layout,
      "compact-layout");

    cBuilder.setParameter("NUM_COLS", DomUtils.getTextValue(numCols));
    cBuilder.setParameter("WIDTH", DomUtils.getTextValue(width));
    cBuilder.setParameter("LABEL_WIDTH", DomUtils.getTextValue(labelWidth));
    cBuilder.setParameter("LABEL_ALIGN",
      DomUtils.getTextValue(labelalignment));

    if (compactLayout != null) {
      final String compactLayoutStr = DomUtils
        .getTextValue(compactLayout);
      // Only "yes" or "true", in any case, turn on COMPACT_LAYOUT, and the value stored is then
      // "true"; "No" or "false" leaves the parameter unset rather than setting it to false.
      if ("yes".equalsIgnoreCase(compactLayoutStr) || "true".equalsIgnoreCase(compactLayoutStr)) {
        cBuilder.setParameter("COMPACT_LAYOUT", "true");
      }
    }

    if (showLabels != null) {
      // The text is passed through unchanged, so unlike compact-layout any value here reaches the
      // builder.
      cBuilder.setParameter("SHOW_LABELS",
        DomUtils.getTextValue(showLabels));
    }

    if (appendColons != null) {
      cBuilder.setParameter("LABEL_APPEND_COLON",
        DomUtils.getTextValue(appendColons));
    }
  }

  @Override
  public boolean isField() {
    return false;
  }

}
