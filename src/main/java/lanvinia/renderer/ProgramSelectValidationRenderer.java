/*
 * Adds a hidden form input bound under the field's target path extended by "validation" and
 * "programselect". It registers the component title as the localized text for a
 * program-not-selected error and as a validation-subscriber message, both through inline scripts.
 * It then enables the program-select validator and pre-submit validation page behaviours. The
 * input is tagged with a behaviour class and appended to the fragment.
 */
package lanvinia.renderer;

import lanvinia.layout.LayoutUtils;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the hidden field and HTML markup required for the
 * validation of the ProgramSelect group.
 *
 *
 */
public class ProgramSelectValidationRenderer extends AbstractComponentRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // The component's user object must be a Field; any other type makes this cast throw
    // ClassCastException.
    final Field field = (Field) component.getUserObject();

    // Example: a target path T gives a hidden item bound at T extended by "validation" then
    // "programselect".
    final Element input = LayoutUtils.addHiddenFormItem(field.getBinding()
      .getTargetPath().extendPath("validation", "programselect"), fragment,
      context, contract, "", " ");

    // The title is escaped so it can sit inside the single-quoted JavaScript string literals
    // below.
    final String message = JavaScriptEscaper.escapeText(component.getTitle());

    // The same escaped message serves as the ERR_PROGRAM_NOT_SELECTED string and as the subscriber
    // message.
    context.includeScripts("text/javascript", new String[] { "cm.validation.addLocalizedString('ERR_PROGRAM_NOT_SELECTED', '"
      + message + "');" });

    context.includeScripts("text/javascript", new String[] {
      "ieg.addValidationSubscriber('IEG_VALIDATION_ERRORS','"
        + message + "');" });

    PlayerUtils.addPageBehavior(
      "CW_PROGRAM_SELECT_VALIDATOR", context);
    PlayerUtils.addPageBehavior(
      "PRE_SUBMIT_VALIDATION", context);

    // The class marks this input as the program container for the page behaviours added above.
    input.setAttribute("class", "bhv-program-container");

    fragment.appendChild(input);
  }

}
