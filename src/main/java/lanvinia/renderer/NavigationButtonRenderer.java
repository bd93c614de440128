/*
 * Renders one navigation button into the given fragment, and the "type" parameter picks its form.
 * "print" yields an anchor whose href calls window.print and which wraps a Dojo button. "action"
 * yields a floated div holding a submit button whose id and name encode an action, plus an
 * optional hidden page field. Any other value, including none, yields a floated div holding a
 * button that sends the browser to a player or resolve page URL. Text and tooltip come from
 * page-player properties keyed by the "name" parameter, and floats follow the locale's
 * presentation direction.
 */
package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.layout.LayoutUtils;
import lanvinia.pageplayer.PagePlayerConsts;
import lanvinia.util.DomUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.omega3.request.RequestUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * <p>
 * Renderer class for rendering different types of navigation buttons.
 * </p>
 *
 * @note This renderer solely handles the rendering of a navigation button. It
 *       is the responsibility of the parent container to maintain a row of
 *       buttons as well as to provide the position of the buttons contained
 *       within it's navigation bar.
 *
 */
public class NavigationButtonRenderer extends AbstractComponentRenderer {

  /**
   * Creates a new DOM Element node containing the required markup.
   *
   * @param component The component to render.
   * @param fragment Parent DOM fragment.
   * @param context Context provides access to rendering functionality.
   * @param contract Information relating to the rendering pass.
   */
  @Override
  public void render(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Every element is created from the fragment's owner document so it can be appended to that
    // fragment.
    final Document ownerDocument = fragment.getOwnerDocument();
    // Handle buttons that are not action buttons
    final String type = component.getParameters().get("type");

    // The emptiness check runs first, so a missing type falls through to the else branch; the
    // match ignores case, so "PRINT" also gives a print button.
    if (!StringHelper.isEmpty(type) && type.equalsIgnoreCase("print")) {
      // The name builds the property keys, e.g. "print" gives "print.button.tooltip" and
      // "print.button.text".
      final String name = component.getParameters().get("name");
      final Element printAnchor = this.createPrintButton(context,
        ownerDocument, name);
      fragment.appendChild(printAnchor);

    } else {
      // Every type but print, null included, goes here, where "action" is split from plain links.
      final Element button = createNavButton(context, ownerDocument,
        component.getParameters());
      fragment.appendChild(button);
    }

  }

  /**
   * Clicking runs window.print through the anchor's href; the inner button only supplies the look
   * and the label.
   */
  private Element createPrintButton(final RendererContext context,
    final Document ownerDocument, final String name) {

    // create anchor tag
    final Element printAnchor = ownerDocument.createElement("a");

    final String cssClass = "buttonLink";
    // Here the tooltip sits on the anchor, not on the button.
    printAnchor.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(
      context, name + ".button.tooltip"));
    printAnchor.setAttribute("class", cssClass);
    printAnchor.setAttribute("href", "javascript:window.print()");

    // create dojo button tag
    final Element buttonDiv = ownerDocument.createElement("button");
    buttonDiv.setAttribute("data-dojo-type", "dijit.form.Button");
    // The button's CSS class is the raw name parameter.
    buttonDiv.setAttribute("class", name);
    HTMLUtils.appendText(buttonDiv, LayoutUtils.getCPPagePlayerProperty(
      context, name + ".button.text"));

    // Text direction is set only when Bidi support is on.
    if (BidiUtils.isBidi()) {
      BidiUtils.setTextDirForElement(buttonDiv);
    }

    // add print button to anchor tag
    printAnchor.appendChild(buttonDiv);
    return printAnchor;
  }

  /**
   * An "action" type, in any case, gives a submit button; any other value, null included, gives a
   * link button.
   */
  private Element createNavButton(final RendererContext context,
    final Document ownerDocument, final ComponentParameters params)
    throws DataAccessException, ClientException {

    final String type = params.get("type");
    Element button;

    if ("action".equalsIgnoreCase(type)) {
      button = createNavBarAction(context, ownerDocument, params);
    } else {
      button = createNavBarLink(context, ownerDocument, params);
    }

    return button;
  }

  private Element createNavBarLink(final RendererContext context,
    final Document ownerDocument, final ComponentParameters params)
    throws DataAccessException, ClientException {

    // The execution id comes from the request's "id" parameter; when it is null it is left out of
    // the URL.
    final String playerExecutionID = context.getDataAccessor().get(
      ClientPaths.PARAM_PATH.extendPath("id"));
    final String name = params.get("name");
    final String pageType = params.get("page-type");
    final String type = params.get("type");
    final String page = params.get("page");

    final Element buttonDiv = ownerDocument.createElement("div");

    RendererUtil.attachWaiAriaAttr(buttonDiv, "Button Container");

    // get presentation direction
    final String htmlDirection = PlayerUtils.getHtmlPresentationDirection(this
      .getLocale());

    // Only an exact "rtl" floats right; any other result floats left.
    if ("rtl".equals(htmlDirection)) {
      // set 'float' property to the right
      buttonDiv.setAttribute("style", "float: right");
    } else {
      // set 'float' property to the left
      buttonDiv.setAttribute("style", "float: left");
    }

    // Stays empty when no page is given, so the onClick then assigns an empty href.
    String hrefLocation = "";

    if (!StringHelper.isEmpty(page)) {
      // Example: page "Summary" and id "42" give "?page=Summary&id=42", which is then put after
      // the resolve or player page name.
      final StringBuffer strParams = new StringBuffer("?page=").append(page);

      if (playerExecutionID != null) {
        strParams.append("&id=").append(RequestUtils.escapeURL(playerExecutionID));
      }

      // A page-type of "resolve", in any case, targets the resolve page; anything else targets the
      // player page.
      if (!StringHelper.isEmpty(pageType)
          && pageType.equalsIgnoreCase("resolve")) {
        hrefLocation = PagePlayerConsts.ResolvePageName + strParams.toString();

      } else {
        hrefLocation = PagePlayerConsts.PlayerPageName + strParams.toString();
      }
    }

    final Element buttonEle = ownerDocument.createElement("button");

    RendererUtil.attachWaiAriaAttr(buttonEle, "Button");

    // The URL is placed inside a single-quoted JavaScript string.
    buttonEle.setAttribute("onClick", "window.location.href='" + hrefLocation
      + "'");

    // This button names its widget type through the dojoType attribute.
    buttonEle.setAttribute("dojoType", "dijit.form.Button");

    // setTextContent replaces any child nodes with the label text.
    buttonEle.setTextContent(LayoutUtils.getCPPagePlayerProperty(context,
      name + ".button.text"));

    buttonEle.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(
      context, name + ".button.tooltip"));

    if (BidiUtils.isBidi()) {
      BidiUtils.setTextDirForElement(buttonEle);
    }

    buttonDiv.appendChild(buttonEle);

    return buttonDiv;

  }

  /**
   * Each call registers the submit-guard and next-button page behaviours before building the
   * markup.
   */
  private Element createNavBarAction(final RendererContext context,
    final Document ownerDocument, final ComponentParameters params)
    throws DataAccessException, ClientException {

    // Guard against multiple clicks on the submit buttons.
    PlayerUtils.addPageBehavior("CW_REPLACE_SUBMIT_BTNS", context);

    // Mark each navigation button on the page.
    PlayerUtils.addPageBehavior("CW_PAGEPLAYER_NEXT_BUTTON", context);

    // The name must be non-null here, since toUpperCase is called on it to form the action.
    final String name = params.get("name");
    final String page = params.get("page");
    final String pageType = params.get("page-type");

    final Element wrapper = ownerDocument.createElement("div");

    RendererUtil.attachWaiAriaAttr(wrapper, "Navigation Bar");

    // get presentation direction
    final String htmlDirection = PlayerUtils.getHtmlPresentationDirection(this
      .getLocale());

    // Float follows the same direction rule as the link button.
    if ("rtl".equals(htmlDirection)) {
      wrapper.setAttribute("style", "float: right");
    } else {
      wrapper.setAttribute("style", "float: left");
    }

    final Element buttonEle = ownerDocument.createElement("button");

    RendererUtil.attachWaiAriaAttr(buttonEle, "Button");

    wrapper.appendChild(buttonEle);

    buttonEle.setAttribute("type", "submit");
    buttonEle.setAttribute("data-dojo-type", "dijit.form.Button");
    buttonEle.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(
      context, name + ".button.tooltip"));

    if (BidiUtils.isBidi()) {
      BidiUtils.setTextDirForElement(buttonEle);
    }

    String action;

    // Example: page-type "Resolve" with name "next" gives "RESOLVE_NEXT", "logon" gives
    // "LOGON_NEXT", and any other page-type, null included, gives "PLAYER_NEXT".
    if ("resolve".equalsIgnoreCase(pageType)) {
      action = "RESOLVE_" + name.toUpperCase();

    } else if ("logon".equalsIgnoreCase(pageType)) {
      action = "LOGON_" + name.toUpperCase();

    } else {
      action = "PLAYER_" + name.toUpperCase();
    }

    // The id and the name are both "__o3btn." plus the action, e.g. "__o3btn.PLAYER_NEXT"; the
    // name is what the form submission sends.
    buttonEle.setAttribute("id", "__o3btn." + action);
    buttonEle.setAttribute("name", "__o3btn." + action);

    HTMLUtils.appendText(buttonEle, LayoutUtils.getCPPagePlayerProperty(
      context, name + ".button.text"));

    // With a page given, a hidden field named action plus "_PAGE", e.g. "PLAYER_NEXT_PAGE",
    // carries the page value; without one, no field is added.
    if (!StringHelper.isEmpty(page)) {
      final Element hiddenNextPageField = DomUtils.createHiddenField(
        ownerDocument, action + "_PAGE", page);
      wrapper.appendChild(hiddenNextPageField);
    }

    return wrapper;
  }

}
