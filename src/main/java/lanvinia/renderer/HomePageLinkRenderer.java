/*
 * Builds one home-page link tile: an outer div sized as a share of the row, an icon anchor holding
 * an optional image and the title, and a description anchor. Title and description are filtered
 * with SecurityUtils.filterACF and rendered as rich-text containers. Both anchors share one href,
 * built from the page parameter and the request id.
 */
package lanvinia.renderer;

import lanvinia.layout.LayoutUtils;
import lanvinia.pageplayer.PagePlayerConsts;
import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders one action link for a category on the home page.
 */
public class HomePageLinkRenderer extends AbstractComponentRenderer {

  @Override
  public void render(final Component component,
    final DocumentFragment destination, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // The id is null when the request carries no id parameter, and it is then left out of the
    // link.
    int hundredPercent = 100;
    // get id from URL
    String playerExecutionID =
      context.getDataAccessor().get(ClientPaths.PARAM_PATH.extendPath(
        new String[]{"id"}));
    // get the field parameters
    ComponentParameters compParams = component.getParameters();
    /*
     * the component is not rendered if a parameter disabled is set this can used
     * in the properties file to disable this link and not to show it in the home
     * page and even in the navigation tree menu
     */
    String disabled = compParams.get("disabled");

    // Any value of disabled, even "false", suppresses the whole tile; only an absent parameter
    // lets it render.
    if (disabled != null) {
      return;
    }
    // get the number of active links
    String numActiveLinksStr = compParams.get("activelinkcount");
    // activelinkcount must be a number: missing or non-numeric text throws NumberFormatException,
    // and zero makes the division below throw ArithmeticException.
    int numActiveLinks = new Integer(numActiveLinksStr).intValue();

    // The integer division happens before the Double is made, so 3 links give 100 / 3 = 33 and the
    // string "33.0".
    String width =
      new Double(hundredPercent / numActiveLinks).toString();
    // Cutting at the dot leaves the whole percentage, "33".
    width = width.substring(0, width.indexOf('.'));
    // get the parameters
    String icon = compParams.get("icon");
    String title = component.getTitle();

    String description = component.getDescription();
    String page = compParams.get("page");
    String pageType = compParams.get("page-type");
    Document owner = destination.getOwnerDocument();

    Element anchorDiv = owner.createElement("div");
    anchorDiv.setAttribute("class", "home-nav-action");
    // Each whitespace character in the title becomes a hyphen, so "My Cases" gives
    // home-nav-action-My-Cases; the same rule names the icon, title and description ids.
    anchorDiv.setAttribute("id", "home-nav-action-"
      + title.replaceAll("\\s", "-"));

    String style = "width:" + width + "%";
    // A single link is not stretched to 100%: it takes 40% and is centred by 30% padding on each
    // side.
    if (numActiveLinks == 1) {
      style = "width:" + 40 + "%;" + "padding-left:" + 30 + "%;"
        + "padding-right:" + 30 + "%";
    }
    anchorDiv.setAttribute("style", style);
    destination.appendChild(anchorDiv);

    Element anchorIcon = owner.createElement("a");
    anchorIcon.setAttribute("class", "home-nav-link-icon");
    anchorIcon.setAttribute("id", "home-nav-link-icon-"
      + title.replaceAll("\\s", "-"));
    anchorDiv.appendChild(anchorIcon);

    if (!StringHelper.isEmpty(icon)) {
      Element image = owner.createElement("img");
      image.setAttribute("src", context.getApplicationResourceURI(icon,
        getLocale()));
      // The alt and title attributes both come from the player property keyed by the icon path
      // plus ".alt".
      image.setAttribute("alt", LayoutUtils.getCPPagePlayerProperty(
        context, icon + ".alt"));
      image.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(
        context, icon + ".alt"));
      anchorIcon.appendChild(image);
    }

    Element anchorTitle = owner.createElement("div");
    anchorTitle.setAttribute("class", "home-nav-link-title");
    anchorTitle.setAttribute("id", "home-nav-link-title-"
      + title.replaceAll("\\s", "-"));

    ContainerBuilder builder = ComponentBuilderFactory.createClusterBuilder();

    builder.setStyle(context.getStyle("rich-text"));
    String filteredTitleContent = SecurityUtils.filterACF(title);
    builder.setDescription(filteredTitleContent);
    builder.setParameter("wrap-content", "true");
    Container container = (Container) builder.getComponent();

    DocumentFragment titleFragment = owner.createDocumentFragment();
    // Rendering into a fresh fragment and then appending that fragment moves the rendered nodes
    // under the title div.
    context.render(container, titleFragment, contract);
    anchorTitle.appendChild(titleFragment);
    // The title div sits inside the icon anchor, so clicking the title follows the same link as
    // the icon.
    anchorIcon.appendChild(anchorTitle);

    Element anchorDescription = owner.createElement("a");
    anchorDescription.setAttribute("class", "home-nav-link-desc");
    anchorDescription.setAttribute("id", "home-nav-link-desc-"
      + title.replaceAll("\\s", "-"));

    builder = ComponentBuilderFactory.createClusterBuilder();
    builder.setStyle(context.getStyle("rich-text"));
    String filteredDescriptionContent = SecurityUtils.filterACF(description);
    builder.setDescription(filteredDescriptionContent);
    builder.setParameter("wrap-content", "true");
    container = (Container) builder.getComponent();

    DocumentFragment descriptionFragment = owner.createDocumentFragment();
    context.render(container, descriptionFragment, contract);
    anchorDescription.appendChild(descriptionFragment);

    anchorDiv.appendChild(anchorDescription);

    // Without a page parameter, neither anchor gets an href.
    if (!StringHelper.isEmpty(page)) {

      // For example, page Home and id 42 give the query "?page=Home&id=42".
      StringBuffer sb = new StringBuffer("?page=").append(page);
      if (playerExecutionID != null) {
        sb.append("&id=").append(playerExecutionID);
      }

      // use Resolve Page Player
      if (!StringHelper.isEmpty(pageType)
        && pageType.equalsIgnoreCase("resolve")) {
        // A page-type of "resolve", in any letter case, sends both anchors to the resolve page;
        // any other or empty value uses the regular player page.
        String resolveLink = PagePlayerConsts.ResolvePageName + sb.toString();
        anchorIcon.setAttribute("href", resolveLink);
        anchorDescription.setAttribute("href", resolveLink);
      } else {
        // Use regular page player
        String playerLink = PagePlayerConsts.PlayerPageName + sb.toString();
        anchorIcon.setAttribute("href", playerLink);
        anchorDescription.setAttribute("href", playerLink);

      }

    }
  }

}
