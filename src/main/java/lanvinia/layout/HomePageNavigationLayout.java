package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;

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
 * Renders the home page navigation links. This is used to show styled links on
 * the home page to navigate to other pages in the system.
 */
public class HomePageNavigationLayout extends ComponentLayout {

  /**
   * Tag name for this layout component.
   */
  public static final String TAG_NAME = "home-page-navigation";

  /**
   * Returns the home page navigation component.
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
   * @return {@link Component} The home page navigation component.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    Element pageNav = node;
    Element pageNavDiv = fragment.getOwnerDocument().createElement("div");

    pageNavDiv.setAttribute("id", "home-page-nav");
    pageNavDiv.setAttribute("class", "bhv-local-nav");

    // Each child named by LinkLayout.TAG_NAME becomes one cluster inside the div, in the order the
    // list returns them. With no such children the div is returned empty.
    List<Element> links = DomUtils.getChildrenByName(pageNav, LinkLayout.TAG_NAME);

    for (Element link : links) {
      ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
      // Each link renders into its own fragment. Appending a fragment moves its children, so every
      // link's markup lands in the div as one unit.
      DocumentFragment navFragment = fragment.getOwnerDocument()
        .createDocumentFragment();

      LayoutUtils.addCommonContainerValues(link, serverInterface, context,
        cBuilder);

      Element title = DomUtils.getChildByName(link, "title");
      Element description = DomUtils.getChildByName(link, "description");
      Element icon = DomUtils.getChildByName(link, "icon");

      cBuilder.setStyle(context.getStyle("homepage-link"));
      cBuilder.setParameter("page", link.getAttribute("page"));
      cBuilder.setParameter("page-type", link.getAttribute("page-type"));
      // The description and title set here come after addCommonContainerValues, so they are the
      // last values given to the builder for this link.
      cBuilder.setDescription(LayoutUtils.getPlayerResourceText(description,
        context));

      cBuilder.setTitle(LayoutUtils.getPlayerResourceText(title, context));

      // The icon parameter is set only when an icon child exists, and it carries that child's id
      // attribute.
      if (icon != null) {
        cBuilder.setParameter("icon", icon.getAttribute("id"));
      }

      Container container = (Container)cBuilder.getComponent();

      context.render(container, navFragment, contract);
      pageNavDiv.appendChild(navFragment);
    }

    // The whole div is wrapped in an echo component and rendered as-is.
    return LayoutUtils.createEchoComponent(pageNavDiv, context);
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isField() {
    return false;
  }
}
