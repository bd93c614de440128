package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer responsible for writing the login factor.
 */
public class LoginFactorRenderer extends AbstractComponentRenderer {

  public void render(final Component component,
      final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract) throws ClientException,
      DataAccessException, PlugInException {

    // Each child yields a label td and an input td appended straight to the fragment. The caller
    // must place the fragment inside a table row.
    final List<Component> children = ((Container) component).getComponents();

    for (Component child : children) {
      // output the words and the input field into the table row
      // output a TD with start alignment (so the text is to the left)
      final Element labelTD = fragment.getOwnerDocument().createElement("td");
      // Every child gets the same label text, taken from the container's factor-title parameter.
      labelTD.setAttribute("class", "horizontal-align-start");
      fragment.appendChild(labelTD);

      // output a span inside the TD contain the text of the field
      final Element labelSpan = fragment.getOwnerDocument().createElement("span");
      // attach it to the fragment
      labelTD.appendChild(labelSpan);
      // add some attributes to it
      labelSpan.setAttribute("class", "field-label-text mandatory mandatory-with-spacer-start");

      // create a td into which the input field will be placed
      final Element inputTD = fragment.getOwnerDocument().createElement("td");
      fragment.appendChild(inputTD);

      // render the input field
      final DocumentFragment subFragment = inputTD.getOwnerDocument().createDocumentFragment();
      // The child is rendered before the label text is added to the span, which is already in the
      // label td.
      context.render(child, subFragment, contract);
      // output the label into the span
      createLabel(subFragment, labelSpan, component.getParameters().get("factor-title"));
      inputTD.appendChild(subFragment);
    }
  }

  private void createLabel(final DocumentFragment subFragment,
      final Element labelSpan, final String title) {
    labelSpan.appendChild(subFragment.getOwnerDocument().createTextNode(title));
  }
}
