/*
 * Renders a container's children once per data row, giving each copy bound paths re-indexed to
 * that row. The row count is the number of entries at the source path of the first Field child
 * that has one; if no child has such a path, nothing is rendered. Within a row, children can be
 * separated by a span of separator text or each wrapped in a "new-line" div. Each child is rebuilt
 * by copyField before rendering, so the container's own children are passed on to context.render
 * only as copies.
 */
package lanvinia.renderer;

import lanvinia.util.StringHelper;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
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

/**
 * This class is used to iterate over a group of components. The data structure repeated is defined
 * as the child components of the container that this renderer renders.
 */
public class IteratorRenderer extends AbstractComponentRenderer {

  public static final String NEW_LINE_PARAM = "use-new-lines";

  public static final String SEPARATOR_PARAM = "separator";

  /**
   * {@inheritDoc}
   * <p>
   * This is to iterate over the child components of the container and repeat them for each 'piece'
   * of data found at the points related to the child components sourcePath e.g: father/disabilities
   */
  public void render(final Component component, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
        
    // Assumes the component is a Container; any other component type fails with a
    // ClassCastException here.
    final List<Component> children = ((Container) component).getComponents();

    // Zero when no Field child has a source path, in which case the loop below does not run.
    final int count = getCount(children, context);
    final String separator = component.getParameters().get(SEPARATOR_PARAM);
    // New lines apply only when no separator is set, so useNewLines and useSeparator are never
    // both true.
    final boolean useNewLines = "true".equals(component.getParameters().get(NEW_LINE_PARAM)) && StringHelper.isEmpty(separator);
    final boolean useSeparator = !StringHelper.isEmpty(separator);
    int componentCount = 0;
    // for each piece of data to iterate
    for (int i = 1; i <= count; i++) {
      // Reset per row, so no separator goes before the first child of a row or between rows:
      // children A and B over 2 rows with separator ", " give A1 ", " B1 A2 ", " B2.
      componentCount = 0;
      for (Component child : children) {
        if (useSeparator && componentCount > 0) {
          Element wrapper = fragment.getOwnerDocument().createElement("span");
          HTMLUtils.appendText(wrapper, separator);
          fragment.appendChild(wrapper);
        }
        if (useNewLines) {
          // Each child is rendered into its own fragment first so all of its output lands inside
          // one div.
          final Element wrapper = fragment.getOwnerDocument().createElement("div");
          wrapper.setAttribute("class", "new-line");
          final DocumentFragment childFragment = fragment.getOwnerDocument().createDocumentFragment();
          context.render(copyField(child, i, context), childFragment, contract);
          wrapper.appendChild(childFragment);
          fragment.appendChild(wrapper);
        } else {
          context.render(copyField(child, i, context), fragment, contract);
        }
        componentCount++;
      }
    }
  }

  /**
   * Returns the count from the first Field child, in list order, whose binding has a source path;
   * non-Field children and Fields without a source path are skipped, and 0 is returned if none
   * qualifies.
   */
  private int getCount(final List<Component> children, final RendererContext context) throws DataAccessException {
    
    // Find a usable source path
    for (Component component : children) {
      if (component instanceof Field) {
        if (((Field) component).getBinding().getSourcePath() != null) {
          return context.getDataAccessor().count(((Field) component).getBinding().getSourcePath());
        }
      }
    }
    
    return 0;
  }

  /**
   * Creates a copy of the supplied component with it's paths set to index 0 (the iterate index)
   * through to the index supplied.
   */
  private Component copyField(final Component component, final int index, final RendererContext context) throws DataAccessException {
    // Field children get a FieldBuilder so their domain and bindings carry over; any other child
    // gets a plain builder with only the shared attributes below.
    final ComponentBuilder cBuilder;
    if (component instanceof Field) {
      final Field field = (Field) component;
      final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
      cBuilder = fBuilder;
      fBuilder.setDomain(field.getDomain());
      if (field.getBinding().getSourcePath() != null) {
        // The 1-based row number from render goes to applyIndex with slot 0, so each copy reads
        // its own row's data.
        fBuilder.setSourcePath(field.getBinding().getSourcePath().applyIndex(0, index, true));
      }

      if (field.getBinding().getTargetPath() != null) {
        fBuilder.setTargetPath(field.getBinding().getTargetPath().applyIndex(0, index, true));
      }
    } else {
      cBuilder = ComponentBuilderFactory.createComponentBuilder();
      cBuilder.setStyle(component.getStyle());
    }

    cBuilder.setTitle(component.getTitle());

    if (component.getUserObject() != null) {
      cBuilder.setUserObject(component.getUserObject());
    }

    if (component.getHelpText() != null) {
      cBuilder.setHelpText(component.getHelpText());
    }

    if (component.getID() != null) {
      cBuilder.setID(component.getID());
    }

    if (component.getStyle() != null) {
      cBuilder.setStyle(component.getStyle());
    }

    if (component.getDescription() != null) {
      cBuilder.setDescription(component.getDescription());
    }

    // Copies every parameter, so options such as separator settings travel with the copy to
    // whatever renderer handles it.
    final ComponentParameters parameters = component.getParameters();
    if (parameters != null) {
      for (final String key : parameters.keySet()) {
        cBuilder.setParameter(key, parameters.get(key));
      }
    }

    return cBuilder.getComponent();
  }
}
