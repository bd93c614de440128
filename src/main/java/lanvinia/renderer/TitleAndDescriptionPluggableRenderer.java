/*
 * Renders a container component as a div holding an optional h3 title and an optional rich-text
 * description, with selected child components rendered inline within them. Children whose in-title
 * parameter is "true" are drawn inside the title, joined by a separator. Children with
 * in-description set to "true" are drawn after the description text, and other children are not
 * rendered here. Parameters on the container choose the wrapper CSS class, a title icon, and a
 * description icon and its class; the private renderIcon builds the description image. When the
 * wrapper class contains eligible, the outer div floats left or right according to page direction.
 */
package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.layout.LayoutUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class TitleAndDescriptionPluggableRenderer
  extends AbstractComponentRenderer {

  /**
   * Parameter names are read either from the container (wrapper, icons, separator) or from each
   * child (in-title, in-description). The in-* flags match only the exact string "true".
   */
  public static final String PARAM_IN_TITLE = "in-title";
  public static final String PARAM_IN_DESCRIPTION = "in-description";
  public static final String PARAM_TITLE_SEPARATOR = "title-separator";
  public static final String PARAM_WRAPPER_CSS_CLASS = "wrapper-css-class";
  public static final String PARAM_ICON = "icon";
  public static final String PARAM_ICON_CLASS = "icon-class";
  public static final String PARAM_DESCRIPTION_ICON = "description-icon";
  /**
   * Used when the container has no title-separator parameter.
   */
  private static final String DEFAULT_TITLE_SEPARATOR = " | ";

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.util.client.view.ComponentRenderer#render(norvora.util.client.model.
   * Component, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  public void render(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // First, write the title if there is one
    final String title = component.getTitle();
    final String body = component.getDescription();

    // The container components to display within the title area
    List<Component> components = ((Container) component).getComponents();


    // Base class always present on the outer div; the wrapper-css-class parameter is appended to
    // it at the end of render.
    final String wrapperCssClass = "container";
    // check if icon should be used and whether we need to align it on left
    String iconName = component.getParameters()
      .get(PARAM_ICON);
    boolean hasIconName = iconName != null && !StringHelper.isEmpty(iconName);
    String wrapperClass = component.getParameters()
      .get(PARAM_WRAPPER_CSS_CLASS);
    // Any occurrence of eligible in the wrapper class turns on icon space, so "box icon-eligible"
    // gives true. lastIndexOf returns -1 only when the substring is absent.
    boolean makeSpaceForIcon = wrapperClass != null
      && wrapperClass.lastIndexOf("eligible") >= 0;

    Element outer = fragment.getOwnerDocument()
        .createElement("div");

    if (makeSpaceForIcon) {

      // The float side follows the locale's presentation direction: right when it is rtl, left for
      // any other value.
      final String htmlDirection =
        PlayerUtils.getHtmlPresentationDirection(getLocale());
      final boolean isRTL = "rtl".equals(htmlDirection);
      if (isRTL) {
        outer.setAttribute("style", "float: right");
      } else {
        outer.setAttribute("style", "float: left");
      }
    }

    // initialize the title component separator
    String titleComponentsSeparator = StringHelper.getValueOrDefault(
        component.getParameters().get(PARAM_TITLE_SEPARATOR),
        DEFAULT_TITLE_SEPARATOR);
    // Populate component lists for processing
    List<Component> inTitleComponents = new ArrayList<>();
    List<Component> inDescComponents = new ArrayList<>();
    // A child flagged for both places goes only into the title, because the else-if is skipped
    // once in-title matches.
    for (Component comp : components) {
      if ("true".equals(comp.getParameters().get(PARAM_IN_TITLE))) {
        inTitleComponents.add(comp);
      } else if ("true".equals(comp.getParameters().get(PARAM_IN_DESCRIPTION))) {
        inDescComponents.add(comp);
      }
    }
    // In-title children and the icon span are rendered only inside this block, so a null title
    // drops them even when they are flagged.
    if (title != null) {
      Element header = fragment.getOwnerDocument()
          .createElement("h3");
      header.setAttribute("class", "header");
      if (!BidiUtils.isBidi()) {
        HTMLUtils.appendText(header, title);
      } else {
        HTMLUtils.appendText(header, BidiUtils.addEmbedingUCC(title));
      }
      // With icon space on, a span is always appended after the title text. It holds the icon when
      // an icon name is set; otherwise it gets the no-icon-div class and a single space.
      if (makeSpaceForIcon) {
        Element leftOuter =
          fragment.getOwnerDocument().createElement("span");
        header.appendChild(leftOuter);
        if (hasIconName) {
          leftOuter.setAttribute("class", "icon-div");

        } else {
          leftOuter.setAttribute("class", "no-icon-div");
          HTMLUtils.appendText(leftOuter, " ");
        }
        if (hasIconName) {
          final Map<String, String> extraAttributes =
            new HashMap<String, String>();
          extraAttributes.put("class", "icon-eligible-align");
          final Element icon =
            RendererUtils.renderIcon(iconName, fragment, context, component,
              this, extraAttributes);
          leftOuter.appendChild(icon);
        }
      }

      // Children render into a separate fragment so that they can be wrapped together in the
      // new-link span afterwards.
      DocumentFragment titleFragment = fragment.getOwnerDocument().createDocumentFragment();
      int counter = 0;
      // populate the title span
      if (!inTitleComponents.isEmpty()) {
        for (Component comp : inTitleComponents) {
          // add separator if not first item
          if(counter > 0){
            HTMLUtils.appendTextNode(titleFragment, titleComponentsSeparator);
          }
          context.render(comp, titleFragment, contract);
          counter++;
        }
        Element wrapper = fragment.getOwnerDocument().createElement("span");
        wrapper.setAttribute("class", "new-link");
        wrapper.appendChild(titleFragment);
        header.appendChild(wrapper);
      }
      outer.appendChild(header);
    }

    // In-description children are likewise rendered only when a description exists.
    if (body != null) {
      Element content = fragment.getOwnerDocument()
        .createElement("div");
      Element contentSpan = fragment.getOwnerDocument()
          .createElement("span");
      content.appendChild(contentSpan);
      content.setAttribute("class", "text-description");
      contentSpan.setAttribute("class", "text-description-content");

      String descIconName = component.getParameters().get(PARAM_DESCRIPTION_ICON);
      // The description icon, when the parameter is present, comes before the rich text inside the
      // same span.
      if (descIconName != null) {
        // render icon
        Element icon = renderIcon(descIconName, fragment, context, component);
        contentSpan.appendChild(icon);
      }

      // The description text goes through the rich-text renderer into the span. The in-description
      // children are placed after the span, directly in the description div.
      RendererUtil.richTextRenderer(body, contentSpan, context, contract);
      // render in description components
      DocumentFragment descFragment = fragment.getOwnerDocument().createDocumentFragment();
      for(Component comp : inDescComponents){
        context.render(comp, descFragment, contract);
      }
      content.appendChild(descFragment);

      outer.appendChild(content);

    }
    // For example, wrapper-css-class "panel eligible" yields class "container panel eligible";
    // without the parameter the class is just container.
    if (component.getParameters().get(PARAM_WRAPPER_CSS_CLASS) != null) {
      // We have additional CSS classes to add

      outer.setAttribute("class",
        wrapperCssClass + " "
          + component.getParameters().get(PARAM_WRAPPER_CSS_CLASS));
    } else {
      // Add the value of the class attribute of the
      // div element which surrounds contents with title set
      outer.setAttribute("class", wrapperCssClass);
    }

    // Append whole container to HTML fragment
    fragment.appendChild(outer);

  }

  /**
   * Builds an img whose source is the application resource for the icon name in the renderer's
   * locale. Both alt and title come from the player property named iconName plus ".alt", and a
   * non-empty icon-class parameter becomes its class.
   */
  private Element renderIcon(String iconName, DocumentFragment fragment,
      RendererContext context, Component component) throws ClientException, DataAccessException {
    Element image = fragment.getOwnerDocument().createElement("img");
    image.setAttribute("src",
      context.getApplicationResourceURI(iconName, getLocale()));
    // images should always have alt text, or an empty alt
    image.setAttribute("alt",
      LayoutUtils.getCPPagePlayerProperty(context, iconName+".alt"));
    // images should always have a title
    image.setAttribute("title",
      LayoutUtils.getCPPagePlayerProperty(context, iconName+".alt"));
    String imageClass = component.getParameters().get(PARAM_ICON_CLASS);
    if (imageClass != null && !StringHelper.isEmpty(imageClass)) {
      image.setAttribute("class", imageClass);
    }
    return image;
  }

}
