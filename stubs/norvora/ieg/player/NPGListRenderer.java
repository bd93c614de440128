// Stand-in for the norvora framework: the page player's list renderer: a table with a row per data row (or per row of each
// group), the grouped columns shown on the first row of their group.
package norvora.ieg.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class NPGListRenderer extends AbstractComponentRenderer {

  @Override
  public void render(final Component component, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
    final Container list = (Container) component;
    final Set<Integer> cols = new TreeSet<>();
    for (int i = 0; i < list.getComponents().size(); i++) {
      if ("true".equals(list.getComponents().get(i).getParameters().get("is-grouped"))) {
        cols.add(i);
      }
    }
    final boolean grouped = "true".equals(list.getParameters().get("grouped-rows")) && !cols.isEmpty();
    final Document doc = fragment.getOwnerDocument();
    final Element table = doc.createElement("table");
    table.setAttribute("class", "list");
    final Element head = doc.createElement("tr");
    for (final Component column : list.getComponents()) {
      final Element th = doc.createElement("th");
      th.appendChild(doc.createTextNode(column.getTitle() == null ? "" : column.getTitle()));
      head.appendChild(th);
    }
    table.appendChild(head);
    final List<Integer> groups = grouped ? getGroupedRows(component, context, cols, null)
        : getRowCounts(list, context, cols);
    int index = 0;
    for (int g = 0; g < groups.size(); g++) {
      for (int r = 0; r < groups.get(g); r++) {
        final Element row = doc.createElement("tr");
        row.setAttribute("class", getRowClass(index++, grouped ? g + 1 : 0));
        for (int c = 0; c < list.getComponents().size(); c++) {
          final Element cell = doc.createElement("td");
          final Component column = list.getComponents().get(c);
          if (!(grouped && cols.contains(c) && r > 0)) {
            final DocumentFragment content = doc.createDocumentFragment();
            context.render(indexed(column, grouped ? new int[] {g + 1, r + 1} : new int[] {r + 1},
                grouped && cols.contains(c)), content, contract.createSubcontract());
            cell.appendChild(content);
          }
          row.appendChild(cell);
        }
        table.appendChild(row);
      }
    }
    fragment.appendChild(table);
  }

  private static Component indexed(final Component column, final int[] indices,
      final boolean groupLevel) {
    if (!(column instanceof Field)) {
      return column;
    }
    final Field field = (Field) column;
    final FieldBuilder builder = ComponentBuilderFactory.createFieldBuilder();
    builder.copy(field);
    final int levels = groupLevel ? 1 : indices.length;
    if (field.getBinding().getSourcePath() != null) {
      builder.setSourcePath(apply(field.getBinding().getSourcePath(), indices, levels));
    }
    if (field.getBinding().getTargetPath() != null) {
      builder.setTargetPath(apply(field.getBinding().getTargetPath(), indices, levels));
    }
    return builder.getComponent();
  }

  private static Path apply(final Path path, final int[] indices, final int levels) {
    Path result = path;
    for (int i = 0; i < levels; i++) {
      result = result.applyIndex(0, indices[i], true);
    }
    return result;
  }

  private List<Integer> getRowCounts(final Container list, final RendererContext context,
      final Set<Integer> cols) throws DataAccessException {
    final Field field = getFieldWithSource(list, 1, false, cols);
    return Collections.singletonList(field == null ? 0
        : context.getDataAccessor().getList(field.getBinding().getSourcePath()).size());
  }

  /** The n-th child field with a source, among the grouped columns or among the others. */
  protected Field getFieldWithSource(final Container container, final int n,
      final boolean grouped, final Set<Integer> cols) {
    int found = 0;
    for (int i = 0; i < container.getComponents().size(); i++) {
      final Component child = container.getComponents().get(i);
      if (child instanceof Field && ((Field) child).getBinding().getSourcePath() != null
          && cols.contains(i) == grouped && ++found == n) {
        return (Field) child;
      }
    }
    return null;
  }

  /** The number of groups: the values at the source of the first grouped column. */
  protected int getGroupedRowCount(final Container container, final RendererContext context,
      final Set<Integer> cols) throws DataAccessException {
    final Field field = getFieldWithSource(container, 1, true, cols);
    return field == null ? 0
        : context.getDataAccessor().getList(field.getBinding().getSourcePath()).size();
  }

  /** Per group, its number of rows: here every row of the list in one group. */
  protected List<Integer> getGroupedRows(final Component component, final RendererContext context,
      final Set<Integer> cols, final Object listObject) throws ClientException, DataAccessException {
    return new ArrayList<>(getRowCounts((Container) component, context, cols));
  }

  protected String getRowClass(final int index, final int groupedIndex) {
    return getRowClass(index, groupedIndex, groupedIndex > 0);
  }

  /** Odd and even rows; the first row of a group also marked when the list is grouped. */
  protected String getRowClass(final int index, final int groupedIndex, final boolean b) {
    return (index % 2 == 0 ? "odd" : "even") + (b && groupedIndex > 0 ? " group-" + groupedIndex : "");
  }
}
