/*
 * Renders a read-only checkbox input followed by its label, fully replacing the inherited edit
 * rendering. Label class, input class and enabled state come from renderer properties, while the
 * onclick handler comes from the field's parameters. The input gets no value, name, id or checked
 * state; a title is required, and the renderer throws without one.
 */
package lanvinia.renderer;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This renderer is used to render input fields with type 'checkbox'
 *
 */
public class CheckboxViewRenderer extends CheckboxEditRenderer {

  /**
   * Provides the renderer name.
   */
  public String getName() {
    return "view-renderer";
  }

  @Override
  public void render(final Field field, final DocumentFragment fragment, final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    final String title = field.getTitle();
    final String labelClass = getProperty(LABEL_CLASS_PARAMETER);
    final String inputClass = getProperty(INPUT_CLASS_PARAMETER);
    final String isEnabled = getProperty(ENABLED_PARAMETER);
    final String evtOnClick = field.getParameters().get(ONCLICK_PARAMETER);

    // Unlike the edit renderer, a missing title is treated as invalid input.
    if (title == null) {
      throw new PlugInException(-132000,
        new String[] {
          "Invalid data sent to " + this.getClass().getName()
        });
    }

    final Element input = fragment.getOwnerDocument().createElement("input");
    final Element labelElement = fragment.getOwnerDocument().createElement("label");

    input.setAttribute("type", "checkbox");
    input.setAttribute("data-dojo-type", "dijit/form/CheckBox");
    // Without a configured label class, the label falls back to "select-head-text".
    if (labelClass != null) {
      labelElement.setAttribute("class", labelClass);
    } else {
      labelElement.setAttribute("class", "select-head-text");
    }

    if (inputClass != null) {
      input.setAttribute("class", inputClass);
    }
    if (evtOnClick != null) {
      input.setAttribute("onclick", evtOnClick);
    }

    // Disabling replaces the label class entirely with "disabled", discarding any configured or
    // default class.
    if ("false".equals(isEnabled)) {
      input.setAttribute("disabled", "true");
      labelElement.setAttribute("class", "disabled");
    }

    if (!BidiUtils.isBidi()) {
      HTMLUtils.appendText(labelElement, title);
    } else {
      HTMLUtils.appendText(labelElement, BidiUtils.addEmbedingUCC(title));
    }

    // Input and label are added as siblings directly to the fragment, with no wrapper element.
    fragment.appendChild(input);
    fragment.appendChild(labelElement);
  }
}
