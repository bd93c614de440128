/*
 * Renders a checkbox group element as one echo component: a div with fixed CSS classes, then an
 * optional h2 from the title child, an optional p from the description child, and one checkbox per
 * checkbox child, in that order. Each checkbox is bound under the field's target path by its own
 * id, so the group holds no value of its own and reports itself as not a field.
 */
package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.Path;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class CheckboxGroupLayout extends ComponentLayout {
  
  public static final String TAG_NAME = "checkbox-container";
  public static final String CHECKBOX_TAG = "checkbox";

  @Override
  public Component getComponent(Field field, Element checkboxContainer,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface si) throws Exception {
    
    Element container = fragment.getOwnerDocument().createElement("div");
    
    // The default style for the checkbox container widget
    // bhv-select-list is for behaviour
    container.setAttribute("class", "cluster checkbox-container-div bhv-select-list");

    // The checkboxes are gathered here first and then moved into the div in one append, which
    // places them after the heading and the paragraph.
    DocumentFragment containerFragment = fragment.getOwnerDocument()
      .createDocumentFragment();
    
    // retrieve the CheckBoxContainer title
    Element containerTitle = DomUtils.getChildByName(checkboxContainer,
      "title");
    if (containerTitle != null) {
      Element h2 = LayoutUtils.createElement("h2",
        fragment.getOwnerDocument(), LayoutUtils.getPlayerResourceText(
          containerTitle, context), null, true, context,
        contract);
      container.appendChild(h2);
    }

    // retrieve the CheckBoxContainer description
    Element containerDescription = DomUtils.getChildByName(
      checkboxContainer, "description");
    if (containerDescription != null) {
      Element p = LayoutUtils.createElement("p",
        fragment.getOwnerDocument(), LayoutUtils.getPlayerResourceText(
          containerDescription, context), null, true, context,
        contract);
      container.appendChild(p);
    }

    // retrieve the checkboxes in the CheckBoxContainer
    List<Element> checkboxes = DomUtils.getChildrenByName(
      checkboxContainer, CHECKBOX_TAG);
    
    for (Element checkbox : checkboxes) {
      addCheckbox(field, checkbox, containerFragment, context, contract);
    }
    
    container.appendChild(containerFragment);

    return LayoutUtils.createEchoComponent(container, context);
  }

  /**
   * Create a checkbox component and add it to the check box container.
   */
  private void addCheckbox(Field field, Element checkbox,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract) throws Exception {
    
    Element title = DomUtils.getChildByName(checkbox, "title");
    String text = LayoutUtils.getPlayerResourceText(title, context);
    String checkboxId = checkbox.getAttribute("id");
    String value = checkbox.getAttribute("value");
    // Boolean.valueOf is true only for "true" in any case, and a missing mandatory attribute comes
    // back from getAttribute as an empty string, so it gives false.
    boolean isMandatory = Boolean.valueOf(checkbox
      .getAttribute("mandatory"));

    // Each answer lives at the field's target path extended with "/ans/" plus the checkbox id, so
    // an id of "agree" writes to that path's "/ans/agree"; two checkboxes with the same id in one
    // group would share a path.
    Path targetPath = field.getBinding().getTargetPath()
      .extendPath("/ans/" + checkboxId);
    LayoutUtils.addCheckbox(targetPath, context, fragment, contract, text,
      value, false, isMandatory);
  }

  @Override
  public boolean isField() {
    // The group is not a field itself; its bound values come from the checkboxes it creates.
    return false;
  }

}
