package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Layout manager for lists.
 * 
 * <p>
 * This will check if a validation message needs to be printed out. If the
 * CPPagePlayer property Browser.Validations is true and a &lt;param&gt;
 * element named program-validation-msg has a value, that value is rendered as
 * a program select validation message before the list.
 * </p>
 * 
 */
public class ListLayout extends ComponentLayout {

  /**
   * Tag name for this layout component.
   */
  public static final String TAG_NAME = "list";

  /**
   * Returns the list component.
   * 
   * @param field The field being rendered.
   * @param node The current page element.
   * @param fragment The parent document fragment.
   * @param context The current renderer context.
   * @param contract The current renderer contract.
   * @param serverInterface The server interface.
   * 
   * @throws Exception generic exception that is thrown if any page issue is
   *           detected within this class.
   * 
   * @return {@link Component} The echo component wrapping the rendered list.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    // create the list builder to setup the list node.
    ContainerBuilder lBuilder = ComponentBuilderFactory.createListBuilder();

    // Need to wrap the rendered contents in it's own markup so that they can be
    // appended back to the parent fragment.

    Element wrapper = fragment.getOwnerDocument().createElement("div");

    DocumentFragment listFragment = fragment.getOwnerDocument()
      .createDocumentFragment();

    wrapper.setAttribute("class", "list-wrapper list-no-stripe");

    // The property is trimmed before comparison, but the match against "true" is case-sensitive.
    if ("true".equals(LayoutUtils.getCPPagePlayerProperty(context,
      "Browser.Validations"))) {

      List<Element> params = DomUtils.getChildrenByName(node, "param");
      for (Element param : params) {
        String name = param.getAttribute("name");
        String value = LayoutUtils.getResourceValue(param, context,
          serverInterface);
        // Only the first program-validation-msg param with a non-empty value is rendered; the
        // break skips any later ones.
        if ("program-validation-msg".equals(name) && !StringHelper.isEmpty(value)) {
          DocumentFragment validationField = LayoutUtils
            .getProgramSelectValidation(field, fragment, context, contract,
              value);
          // The message goes into the wrapper before the list fragment is appended below, so it
          // appears above the list.
          wrapper.appendChild(validationField);
          break;
        }
      }
    }

    // add style to data
    lBuilder.setStyle(context.getStyle("cw-list-layout"));
    LayoutUtils.addCommonContainerValues(node, serverInterface, context,
      lBuilder);

    // loop the parsed components and add each one to the list builder.
    List<Component> components = PageParser.parseLayout(field, node, fragment,
      context, contract, serverInterface);

    for (Component component : components) {
      lBuilder.add(component);
    }

    // Grouping is decided only by the first parsed component's is-grouped parameter.
    // addCommonContainerValues sets that parameter from isGrouped="true".
    if ((components.isEmpty() == false)
      && "true".equals(components.get(0)
        .getParameters()
        .get("is-grouped"))) {
      lBuilder.setParameter("use-tiered-source", "true");
      lBuilder.setParameter("grouped-rows", "true");
    }

    lBuilder.setParameter("use-tiered-source", "true");

    // build the component
    Container list = (Container)lBuilder.getComponent();

    // The list renders into its own fragment, which is then moved into the wrapper. The wrapper is
    // echoed as-is.
    context.render(list, listFragment, contract);

    wrapper.appendChild(listFragment);

    return LayoutUtils.createEchoComponent(wrapper, context);
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isField() {
    return false;
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isIterator() {
    return true;
  }
}
