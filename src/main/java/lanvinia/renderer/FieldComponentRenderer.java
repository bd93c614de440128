package lanvinia.renderer;

import java.util.ArrayList;
import java.util.List;

import lanvinia.layout.FieldComponentLayout;
import lanvinia.layout.PageParser;
import lanvinia.util.ComponentIterator;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

/**
 * Renders a field component (domain CW_FIELD_COMPONENT): the page element
 * that its {@link ComponentIterator} wraps, for the row that the field's
 * source path is indexed to.
 */
public class FieldComponentRenderer extends AbstractViewRenderer {

  /**
   * {@inheritDoc}
   * <p>
   * Applies the row indices of the field's source path to the wrapped element,
   * parses it as a page element (a field-component element, its children) and
   * renders what comes out.
   */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // The user object must be this field's ComponentIterator, or the cast fails.
    final ComponentIterator iterator = (ComponentIterator) field.getUserObject();
    final List<String> indices = new ArrayList<String>();
    final Path source = field.getBinding().getSourcePath();
    // Collects every purely numeric predicate of every step, outermost first; e.g.
    // /person[2]/pet[1]/name gives ["2", "1"], while non-numeric predicates are skipped.
    for (int i = 0; i < source.size(); i++) {
      for (int p = 0; p < source.getStep(i).size(); p++) {
        if (source.getStep(i).getPredicate(p).matches("\\d+")) {
          indices.add(source.getStep(i).getPredicate(p));
        }
      }
    }
    // Applied before getNode is read below, so parsing works on this field's row.
    iterator.applyIndex(indices);
    final List<Component> components;
    try {
      // The last argument is true only when the wrapped node is not itself a field-component
      // element.
      components = PageParser.parseLayout(field, iterator.getNode(), fragment,
        context, contract, iterator.getServerInterface(),
        !FieldComponentLayout.TAG_NAME.equals(iterator.getNode().getTagName()));
    } catch (final Exception e) {
      throw new ClientException(-132000, PageParser.class.getName(), e);
    }
    for (final Component component : components) {
      // Each component renders under its own subcontract.
      context.render(component, fragment, contract.createSubcontract());
    }
  }
}
