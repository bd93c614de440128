/*
 * Renders a container's children once per data row, where the row count comes from the first bound
 * child field. In each row, field children are copied with their source and target paths indexed
 * to that row, and other children are rendered unchanged. Children are joined with separator
 * spans, placed in "new-line" divs, or simply concatenated. All output is gathered in one fragment
 * and appended once, either inside a span carrying the "css-class" parameter or directly to the
 * target fragment.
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
import norvora.util.dom.html2.HTMLUtils;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Repeats a container's children per data row, controlled by the "separator", "use-new-lines" and
 * "css-class" parameters.
 */
public class ChildComponentRenderer extends AbstractComponentRenderer {

  private static final String SEPARATOR_PARAM = "separator";

  private static final String USE_NEW_LINES_PARAM = "use-new-lines";

  private static final String WRAPPER_CSS_CLASS_PARAM = "css-class";

  @Override
  public void render(final Component component, final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract) throws ClientException, DataAccessException, PlugInException {

    final String separator = component.getParameters().get(SEPARATOR_PARAM);
    final boolean newLine = "true".equals(component.getParameters().get(USE_NEW_LINES_PARAM));
    final String wrapperCssClass = component.getParameters().get(WRAPPER_CSS_CLASS_PARAM);
    // The counter runs across all rows and is never reset, so separators also appear between rows.
    // For two children A and B over two rows the output is A, sep, B, sep, A, sep, B.
    int counter = 0;
    final DocumentFragment subFragment = fragment.getOwnerDocument().createDocumentFragment();
    // The component must be a `Container`; any other type fails this cast.
    final List<Component> children = ((Container) component).getComponents();
    final int count = getCount(children, context);

    final Node wrapper;
    if (!StringHelper.isEmpty(wrapperCssClass)) {
      // add wrapper element
      wrapper = fragment.getOwnerDocument().createElement("span");
      ((Element) wrapper).setAttribute("class", wrapperCssClass);
      fragment.appendChild(wrapper);
    } else {
      // don't introduce an extra wrapper
      wrapper = fragment;
    }

    for (int i = 0; i < count; i++) {

      // A non-empty separator takes precedence over "use-new-lines"; when both are set, the
      // new-line layout is never used.
      if (!StringHelper.isEmpty(separator)) {
        for (final Component subComponent : (Container) component) {
          if (counter > 0) {
            final Element separatorElement = subFragment.getOwnerDocument().createElement("span");
            separatorElement.setAttribute("class", "child-separator");
            HTMLUtils.appendText(separatorElement, separator);
            subFragment.appendChild(separatorElement);
          }
          render(subComponent, subFragment, context, contract, i);
          counter++;
        }
      } else if (newLine) {
        for (final Component subComponent : (Container) component) {
          // Each child gets its own fragment inside a "new-line" div, so every child sits in a
          // separate block.
          final Element div = subFragment.getOwnerDocument().createElement("div");
          div.setAttribute("class", "new-line");
          final DocumentFragment childFragment = subFragment.getOwnerDocument().createDocumentFragment();
          render(subComponent, childFragment, context, contract, i);
          div.appendChild(childFragment);
          subFragment.appendChild(div);
          counter++;
        }
      } else {
        for (final Component subComponent : (Container) component) {
          render(subComponent, subFragment, context, contract, i);
          counter++;
        }
      }

    }
    // Rows are built off-document and attached in one step after the loop.
    wrapper.appendChild(subFragment);
  }

  /**
   * Only the first `Field` child with a source path determines the row count, and later bound
   * fields are not checked. When no child is bound the result is 1. If the data count is 0, the
   * loop renders nothing.
   */
  private int getCount(final List<Component> children, final RendererContext context) throws DataAccessException {

    for (final Component component : children) {
      if (component instanceof Field && ((Field) component).getBinding().getSourcePath() != null) {
        return context.getDataAccessor().count(((Field) component).getBinding().getSourcePath());
      }
    }

    return 1;
  }

  /**
   * Field children are copied into a new builder before their paths are changed. The row index
   * passed to `applyIndex` is `count + 1`, so loop row 0 uses 1 and row 2 uses 3.
   */
  private void render(final Component component, final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract, final int count) throws ClientException, DataAccessException, PlugInException {

    if (component instanceof Field) {
      final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
      fBuilder.copy(component);

      if (((Field) component).getBinding().getSourcePath() != null) {
        fBuilder.setSourcePath(((Field) component).getBinding().getSourcePath().applyIndex(0, count + 1, true));
      }

      if (((Field) component).getBinding().getTargetPath() != null) {
        fBuilder.setTargetPath(((Field) component).getBinding().getTargetPath().applyIndex(0, count + 1, true));
      }

      final Component newComponent = fBuilder.getComponent();
      context.render(newComponent, fragment, contract);
    } else {
      // Non-field children are rendered unchanged, so they repeat identically in every row.
      context.render(component, fragment, contract);
    }
  }

}
