package lanvinia.layout;

import lanvinia.pageplayer.PagePlayerConsts;
import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/** 
 * Renders an HTML Anchor link.
 * 
 * The <code>link</code> element supports the following:
 * <ul>
 * <li><code>title</code> child element - the resource text used as the link
 * text and, unless the field has a <code>title</code> parameter, as the
 * <code>title</code> attribute of the HTML <code>a</code> element.</li>
 * <li><code>page</code> attribute - a page player page to link to. The
 * optional <code>page-type</code> attribute "resolve" links to the resolve
 * page instead of the player page.</li>
 * <li><code>url</code> child element - a URL, either as text or in the form of
 * a page player source path. Used only if no <code>page</code> is given.</li>
 * <li><code>target</code> attribute - the target of the HTML <code>a</code>
 * element.</li>
 * </ul>
 */
public class LinkLayout extends ComponentLayout {

  /**
   * Tag name for this layout component.
   */
  public static final String TAG_NAME = "link";

  /**
   * Tag name for this layout component's external link.
   */
  public static final String URL_TAG = "url";

  /**
   * Title for the link.
   */
  private static final String TITLE_PARAM = "title";

  /**
   * Returns a link to either another page in the page player or a URL.
   * 
   * If the <code>page</code> attribute is set, the link goes to that page in
   * the player, otherwise to the given <code>url</code>.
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
   * @return {@link Component} The link component.
   */
  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    // The link markup is assembled in this fragment and then handed to an echo component, which
    // moves it out.
    DocumentFragment linkFragment = fragment.getOwnerDocument()
      .createDocumentFragment();
    
    // The player ID is passed on to the linked page.
    String playerID = context.getDataAccessor()
        .get(ClientPaths.PARAM_PATH.extendPath("id"));    
    Element container = fragment.getOwnerDocument().createElement("div");

    container.setAttribute("class", "cluster link-div bhv-local-nav");
    // The style attribute is always set. It is an empty string when there is no link-layout
    // element.
    container.setAttribute("style", getLocalStyle(node));

    // Gets the title for the page.
    String title = LayoutUtils.getPlayerResourceText(
      DomUtils.getChildByName(node, TITLE_PARAM), context);
    String page = node.getAttribute("page");
    String pageType = node.getAttribute("page-type");
    Element url = DomUtils.getChildByName(node, URL_TAG);
    String target = node.getAttribute("target");
    // The title is rendered as rich text inside the anchor, and the anchor gets no class.
    Element anchor = LayoutUtils.createElement("a", fragment.getOwnerDocument(),
      title, null, true, context, contract);

    container.appendChild(anchor);

    // Use the title parameter of the field if set, otherwise the resource
    // title.
    String linkTitleParam = field.getParameters().get(TITLE_PARAM);

    if (linkTitleParam != null && !StringHelper.isEmpty(linkTitleParam)) {
      // use the set value
      anchor.setAttribute(TITLE_PARAM, linkTitleParam);
    } else {
      anchor.setAttribute(TITLE_PARAM, title);
    }

    // A page attribute takes precedence over a url child. With neither, the anchor has no href.
    if (!StringHelper.isEmpty(page)) {
      // For example, page "Summary" and player id "42" give "?page=Summary&id=42", appended to the
      // player or resolve page name.
      StringBuffer params = new StringBuffer("?page=").append(page);
      // Only a null player id omits the id parameter.
      if (playerID != null){
        params.append("&id=").append(playerID);
      }
      // page-type "resolve" links to the resolve page, otherwise to the player
      // page.
      if (!StringHelper.isEmpty(pageType)
          && pageType.equalsIgnoreCase("resolve")) {
        String resolveLink = PagePlayerConsts.ResolvePageName
            + params.toString();
        anchor.setAttribute("href", resolveLink);
      } else {
        String playerLink = PagePlayerConsts.PlayerPageName
            + params.toString();
        anchor.setAttribute("href", playerLink);
      }
    } else if (url != null) {
      // The url element's text is used first. The source path is evaluated only when that text is
      // null or empty.
      String urlText = DomUtils.getRichTextValue(url);

      if (urlText == null || StringHelper.isEmpty(urlText)) {
        urlText = DomUtils.processSourcePath(url, serverInterface, context);
      }

      anchor.setAttribute("href", urlText);
    }

    if (target != null && !StringHelper.isEmpty(target)) {
      anchor.setAttribute("target", target);
    }

    linkFragment.appendChild(container);

    return LayoutUtils.createEchoComponent(linkFragment, context);
  }

  /**
   * Returns an CSS string to be added to the style attribute of the container,
   * built from the optional link-layout element.
   * 
   * @param link The link element.
   * 
   * @return The CSS.
   */
  private String getLocalStyle(Element link) {
    // Only margin-left and font-size are read, always in that order, and copied into the CSS
    // unchanged. For example, "10px" and "12pt" give "margin-left:10px;font-size:12pt;".
    Element layout = DomUtils.getElementByName(link, "link-layout");
    StringBuffer sb = new StringBuffer();

    if (layout != null) {
      String leftMargin = DomUtils.getTextValue(DomUtils.getElementByName(layout,
        "margin-left"));

      if (leftMargin != null) {
        sb.append("margin-left:");
        sb.append(leftMargin);
        sb.append(";");
      }

      String fontSize = DomUtils.getTextValue(DomUtils.getElementByName(layout,
        "font-size"));

      if (fontSize != null) {
        sb.append("font-size:");
        sb.append(fontSize);
        sb.append(";");
      }
    }

    return sb.toString();
  }

  /**
   * @{@inheritDoc}
   */
  @Override
  public boolean isField() {
    return false;
  }
}
