/*
 * Renders a page header into a DOM fragment: render passes straight to appendHeader, which builds
 * an outer div holding a page-header div with an icon and an h2 title, then optionally a
 * description and a separator bar. The locale's presentation direction decides the icon's float
 * side, padding and mirroring, while BidiUtils.isBidi decides whether the title and description
 * get direction markup. The description is not written directly; it goes through the context's
 * renderer as a rich-text cluster built on the fly.
 */
package lanvinia.renderer;

import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class HeaderRenderer extends AbstractComponentRenderer {
  /**
   * Key looked up first in the component parameters and then in this renderer's properties to
   * choose the outer div's class.
   */
  public static final String CSS_CLASS = "css-class";

  @Override
  public void render(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract) throws ClientException, DataAccessException,
    PlugInException {

    appendHeader(component, fragment, context, contract);
  }

  /**
   * Builds the page header with icon, title, optional description and
   * optional separator bar, and appends it to the fragment.
   */
  private void appendHeader(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract) throws ClientException, DataAccessException,
    PlugInException {

    String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
    // True only when the direction string is exactly "rtl"; any other value gives the
    // left-to-right layout.
    boolean isRTL = "rtl"
        .equals(htmlDirection);

    final String containerTitle = component.getTitle();
    final String containerDescription = component.getDescription();

    final Element titleH2 = fragment.getOwnerDocument().createElement("h2");

    final Element header = fragment.getOwnerDocument().createElement("div");
    header.setAttribute("style", "margin-bottom: 20px;");

    final Element pageHeader = fragment.getOwnerDocument().createElement("div");
    pageHeader.setAttribute("class", "page-header page-player");
    header.appendChild(pageHeader);

    // Created up front but used only when the component has a description.
    final ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
    String className = component.getParameters().get(CSS_CLASS);
    // Only a missing parameter falls back to the property; an empty string parameter is kept as
    // the class.
    if (className == null) {
      className = getProperty(CSS_CLASS);
    }
    header.setAttribute("class", className);

    final String imageName = component.getParameters().get("icon");
    String imageURI;

    // When StringHelper.isEmpty reports no icon name, a relative blank image is used so the img
    // still has a src.
    if (StringHelper.isEmpty(imageName)) {
      imageURI = "../Images/blank.gif";
    } else {
    	imageURI = context.getApplicationResourceURI(imageName,
    	        getLocale());
    }

    final Element imageDiv = fragment.getOwnerDocument().createElement("div");
    imageDiv.setAttribute("class", "icon-div");
    if (isRTL) {
        imageDiv.setAttribute("style", "height:36px; width:30px; padding-left:10px; float: right;");
      } else {
    	  imageDiv.setAttribute("style", "height:36px; width:30px; padding-right:10px; float: left;");
      }

    final Element imgTag = fragment.getOwnerDocument().createElement("img");
    imgTag.setAttribute("src", imageURI);
    // The alt text repeats the image URI rather than a description.
    imgTag.setAttribute("alt", imageURI);
    if (isRTL) {
        // Mirrors the icon horizontally for RTL, using vendor-prefixed transforms plus the legacy
        // FlipH filter.
        imgTag.setAttribute("style", "height:36px; width:30px; -moz-transform: scaleX(-1); -o-transform: scaleX(-1); -webkit-transform: scaleX(-1); transform: scaleX(-1); filter: FlipH; -ms-filter: \"FlipH\";");
      } else {
    	  imgTag.setAttribute("style", "height:36px; width:30px;");
      }
    
    imageDiv.appendChild(imgTag);

    pageHeader.appendChild(imageDiv);

    final Element title = fragment.getOwnerDocument().createElement("div");
    title.setAttribute("class", "title");
    title.appendChild(titleH2);

    if (!BidiUtils.isBidi()) {
      HTMLUtils.appendText(titleH2, containerTitle);
    } else {
      // In bidi mode the title text is wrapped with embedding control characters before being
      // appended.
      HTMLUtils.appendText(titleH2, BidiUtils.addEmbedingUCC(containerTitle));
    }

    pageHeader.appendChild(title);

    // Only null skips this block; an empty description still produces a header-body div and a
    // rich-text render.
    if (containerDescription != null) {
      final DocumentFragment descriptionFragment = fragment
      .getOwnerDocument().createDocumentFragment();

      final Element descriptionWrapper = fragment.getOwnerDocument().createElement(
        "div");
      descriptionWrapper.setAttribute("class", "header-body");
      // The wrapper sits in the outer header, beside pageHeader, and is attached before its
      // content is rendered; the content is appended afterwards.
      header.appendChild(descriptionWrapper);

      // Render the rich text
      cBuilder.setStyle(context.getStyle("rich-text"));
      // The raw description is passed through SecurityUtils.filterACF before becoming rich-text
      // content.
      final String filteredContent = SecurityUtils.filterACF(containerDescription);

      if (!BidiUtils.isBidi()) {
        cBuilder.setDescription(filteredContent);
      } else {
        cBuilder.setDescription(BidiUtils.generateSpanWithDirAttr(filteredContent));
      }
      cBuilder.setParameter("wrap-content", "true");
      final Container richText = (Container) cBuilder.getComponent();
      // The rich-text cluster is rendered by whatever renderer the context maps to its style, into
      // a separate fragment.
      context.render(richText, descriptionFragment, contract);

      descriptionWrapper.appendChild(descriptionFragment);
    }

    // The header goes in before the optional bar so the bar always follows it.
    fragment.appendChild(header);

    // The bar appears only when the separator property is exactly "true".
    if ("true".equals(getProperty("separator"))) {
      final Element barDiv = fragment.getOwnerDocument().createElement("div");
      barDiv.setAttribute("class", "header-bar");
      // Gives the otherwise empty bar div a child node.
      HTMLUtils.appendComment(barDiv, "c");
      fragment.appendChild(barDiv);
    }
  }
}
