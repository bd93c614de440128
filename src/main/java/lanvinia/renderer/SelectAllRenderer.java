/*
 * Renders a "select all" checkbox inside a div whose class list tells the page behaviour which
 * elements to act on, chosen by the component's "target" parameter. Each render takes a new
 * checkbox id from a static counter, so an optional label can point at its own checkbox. The
 * CW_SELECT_ALL page behaviour is registered with the context before the div is added to the
 * fragment.
 */
package lanvinia.renderer;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class SelectAllRenderer extends AbstractComponentRenderer {

  // Parameters of renderer

  public static final String TARGET_PARAM = "target";

  // Used to generate different IDs for checkboxes
  private static int idSeed = 0;
  /**
   *
   * @param component - that will be used to access the nested DOM model
   * fragment used by the renderer.
   * @param domFrag -  used to append the result of the rendering.
   * @param context
   * @param contract
   */
  public void render(
          final Component component,
          final DocumentFragment domFrag,
          final RendererContext context,
          final RendererContract contract)
          throws ClientException, DataAccessException, PlugInException {
    Element button = domFrag.getOwnerDocument().createElement("div");
    Element checkbox = domFrag.getOwnerDocument().createElement("input");
    String buttonTitle = component.getTitle();
    String target = component.getParameters().get(TARGET_PARAM);
    String classes = "bhv-select-all";
    checkbox.setAttribute("type","checkbox");
    checkbox.setAttribute("data-dojo-type", "dijit/form/CheckBox");

    // Only three target values are accepted; for example "in-cluster" gives the class list
    // "bhv-select-all bhv-in-cluster". A missing target is null, matches none of the literals and
    // so reaches the exception.
    if ("next-list".equals(target)) {
      classes = classes + " bhv-next-list";
    }
    else if ("in-grandparent".equals(target)) {
      classes = classes + " bhv-in-grandparent";
    }
    else if ("in-cluster".equals(target)) {
      classes = classes + " bhv-in-cluster";
    }
    else {
      throw new PlugInException(-132000,
              new String[]{getClass().getName()});
    }
    // The counter is static, so ids differ across every instance of this renderer: the first
    // render gives "select_all_0" and the next "select_all_1".
    String buttonId = "select_all_" + Integer.toString(idSeed++);

    checkbox.setAttribute("class", classes);
    checkbox.setAttribute("id", buttonId);

    button.appendChild(checkbox);

    button.setAttribute("class","select-all");
    // buttonTitle can be null here
    if (buttonTitle != null) {
      Element titleElement = domFrag.getOwnerDocument().createElement("label");
      // The bidi handling matches RendererUtils.generateButton.
      if  (!BidiUtils.isBidi()) {

        HTMLUtils.appendText(titleElement, buttonTitle);
      }
      else {
        HTMLUtils.appendText(titleElement, BidiUtils.addEmbedingUCC(buttonTitle));
      }

      titleElement.setAttribute("class","select-head-text input-label-only");
      // The label's for attribute matches the checkbox id, so clicking the title text toggles the
      // box.
      titleElement.setAttribute("for", buttonId);
      button.appendChild(titleElement);
    }

    // Ensure behaviour is made available
    PlayerUtils.addPageBehavior("CW_SELECT_ALL",context);
    // The div is appended last, so a bad target throws before anything is added to the fragment.
    domFrag.appendChild(button);
  }
}
