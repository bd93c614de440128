/*
 * Renders a login-factor container as a table of two columns set to 20% and 80% width, with one
 * row per child for each factor. The number of factors comes from the "factor-count" parameter,
 * and the outer loop runs once per factor, child by child in list order. Field children are copied
 * with their source and target paths indexed to the 1-based factor number; other children are
 * rendered unchanged. When "css-class" is set, the table sits inside a span of that class,
 * otherwise it goes straight into the fragment.
 */
package lanvinia.renderer;

import lanvinia.util.StringHelper;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer to render the login factor component
 */
public class LoginFactorComponentRenderer extends AbstractComponentRenderer {

  private static final String WRAPPER_CSS_CLASS_PARAM = "css-class";

  public void render(final Component component,
      final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract) throws ClientException,
      DataAccessException, PlugInException {

    final String wrapperCssClass = component.getParameters().get(WRAPPER_CSS_CLASS_PARAM);
    DocumentFragment subFragment = fragment.getOwnerDocument().createDocumentFragment();
    final List<Component> children = ((Container) component).getComponents();
    final int count = getCount(component, context);
    // Typed as Node so it can hold either the new span or the fragment itself.
    final Node wrapper;
    if (!StringHelper.isEmpty(wrapperCssClass)) {
      wrapper = fragment.getOwnerDocument().createElement("span");
      ((Element) wrapper).setAttribute("class", wrapperCssClass);
      fragment.appendChild(wrapper);
    } else {
      wrapper = fragment;
    }

    // output a table element
    final Element table = fragment.getOwnerDocument().createElement("table");
    // set some attributes on the table
    table.setAttribute("class", "horizontal-align-end");
    table.setAttribute("style", "width: 100%");
    wrapper.appendChild(table);
    // create the columns for the table
    final Element labelCol = table.getOwnerDocument().createElement("col");
    labelCol.setAttribute("width", "20%");
    final Element inputCol = table.getOwnerDocument().createElement("col");
    inputCol.setAttribute("width", "80%");
    table.appendChild(labelCol);
    table.appendChild(inputCol);
    // render each row
    final Element tbody = table.getOwnerDocument().createElement("tbody");
    table.appendChild(tbody);
    // With factor-count "2" and three children, six rows are produced: children 1 to 3 for factor
    // 1, then children 1 to 3 for factor 2.
    for (int i = 0; i < count; i++) {
      for (Component subComponent : children) {
        // add the row
        final Element tr = subFragment.getOwnerDocument().createElement("tr");

        // add bits to the row
        final DocumentFragment childFragment = tr.getOwnerDocument().createDocumentFragment();
        // Passes the zero-based loop index; the overload below turns it into a 1-based index.
        render(subComponent, childFragment, context, contract, i);
        tr.appendChild(childFragment);
        tbody.appendChild(tr);
      }
    }
    wrapper.appendChild(subFragment);
  }

  /**
   * Integer.parseInt throws NumberFormatException when "factor-count" is absent or not a number,
   * which aborts rendering.
   */
  private int getCount(final Component component,
      final RendererContext context) {
    return Integer.parseInt(component.getParameters().get("factor-count"));
  }

  private void render(final Component component,
      final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract, final int count) throws ClientException,
      DataAccessException, PlugInException {
    // Only Field bindings carry paths to re-index; non-Field children render the same in every
    // factor row.
    if (component instanceof Field) {
      final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
      // Copies the field first so only the paths set next differ from the original component.
      fBuilder.copy(component);
      if (((Field) component).getBinding().getSourcePath() != null) {
        // Loop index 0 becomes 1 here, so the first factor binds to the first data entry.
        fBuilder.setSourcePath(((Field) component).getBinding().getSourcePath().applyIndex(0, count + 1, true));
      }
      if (((Field) component).getBinding().getTargetPath() != null) {
        fBuilder.setTargetPath(((Field) component).getBinding().getTargetPath().applyIndex(0, count + 1, true));
      }
      Component newComponent = fBuilder.getComponent();
      context.render(newComponent, fragment, contract);
    } else {
      context.render(component, fragment, contract);
    }
  }
}
