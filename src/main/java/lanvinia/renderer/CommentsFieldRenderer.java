/*
 * Renders each field child of a container as a three-row text area, and delegates every other
 * child to the context's normal rendering. Each text area gets a freshly generated unique id and
 * takes its `name` from the child component's name. All output is built in a separate fragment and
 * appended once, keeping the children's original order.
 */
package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Multiline fields are rendered as html text area of 3 rows.
 * 
 * 
 */
public class CommentsFieldRenderer extends AbstractComponentRenderer {
  public static final String VALUE_PARAMETER = "value";
  public static final String HEIGHT = "height";

  @Override
  public void render(final Component component, final DocumentFragment doc, final RendererContext context,
    final RendererContract contract) throws ClientException, DataAccessException, PlugInException {

    final DocumentFragment subFragment = doc.getOwnerDocument().createDocumentFragment();

    // The component must be a `Container`; any other type fails this cast.
    for (final Component subComponent : (Container) component) {
      if (subComponent instanceof Field) {
        final Element textAreaEle = doc.getOwnerDocument().createElement("textarea");
        textAreaEle.setAttribute("rows", "3");
        // A new unique id is generated for each text area, so ids differ across renders.
        textAreaEle.setAttribute("id", HTMLUtils.getUniqueID());
        // The form submits under the component's name, not under a target-path id registered with
        // the context.
        textAreaEle.setAttribute("name", subComponent.getName());
        subFragment.appendChild(textAreaEle);
        // A newline keeps the text area from being written as an empty element
        final Text textNode = doc.getOwnerDocument().createTextNode("\n");
        textAreaEle.appendChild(textNode);
      } else {
        // Non-field children such as labels are rendered normally in their original position among
        // the text areas.
        context.render(subComponent, subFragment, contract);
      }
    }
    doc.appendChild(subFragment);
  }

}
