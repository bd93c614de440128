/*
 * Lays out a container's children side by side. Each child is rendered through the context into
 * its own table cell, all cells share one row of a zero-margin table, and that table is appended
 * to the target fragment.
 */
package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ReferralDetailsRenderer extends AbstractComponentRenderer {

  @Override
  public void render(final Component component, final DocumentFragment doc,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    final Element tableEle = doc.getOwnerDocument().createElement("table");
    tableEle.setAttribute("style", "margin: 0px");
    final Element tableBodyEle = doc.getOwnerDocument().createElement("tbody");
    final Element tableRowEle = doc.getOwnerDocument().createElement("tr");
    // Top alignment lines up children of different heights along their upper edge.
    tableRowEle.setAttribute("style", "vertical-align: top;");
    tableEle.appendChild(tableBodyEle);
    tableBodyEle.appendChild(tableRowEle);

    // render each sub component into its own cell of a single row
    for (final Component subComponent : (Container)component) {

      // A fresh fragment per child keeps each child's rendered nodes in its own cell; appending
      // the fragment moves those nodes into the cell.
      final DocumentFragment subFragment = doc.getOwnerDocument().createDocumentFragment();
      final Element tableCellEle = doc.getOwnerDocument().createElement("td");
      tableCellEle.setAttribute("style", "padding: 0px");

      context.render(subComponent, subFragment, contract);
      tableCellEle.appendChild(subFragment);

      tableRowEle.appendChild(tableCellEle);
    }

    // The table is appended only after the loop, so doc receives it complete.
    doc.appendChild(tableEle);
  }
}
