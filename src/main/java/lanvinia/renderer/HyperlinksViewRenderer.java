package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.layout.LayoutUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.omega3.request.RequestUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders HTML anchors with the hrefs bound to the field's source path.
 *
 * When the "is-list-capable" parameter is "true", one anchor is rendered for
 * each item of the list bound to the field, separated by the "separator"
 * parameter. Otherwise a single anchor is rendered.
 *
 * The href is the value found at the "uri-extension" path relative to the
 * source path. When the "uri-prefix" parameter is defined, the href is
 * appended to the prefix to form the link.
 *
 * The label is taken from the "label-extension" path, the "label-id" resource
 * text, or the field title, in that order.
 */
public class HyperlinksViewRenderer extends AbstractViewRenderer {

  /*
   * Start: Field Param Name declarations
   */

  /**
   * The parameter which is used to populate the list separator.
   */
  private static final String SEPARATOR_PARAM = "separator";

  /**
   * The parameter which is used to locate the link label in the
   * data, relative to the source path.
   */
  private static final String LABEL_EXTENSION = "label-extension";

  /**
   * The parameter which is used to locate the link label from a
   * resource bundle.
   */
  private static final String LABEL_ID = "label-id";

  /**
   * The parameter which is used to get the CSS class.
   */
  private static final String CSS_PARAM = "css-class";

  /**
   * The parameter which is used to get the URI extension.
   */
  private static final String URI_EXTENSION = "uri-extension";

  /**
   * The parameter which is used to get a second URI extension,
   * appended as a URL parameter.
   */
  private static final String URI_EXTENSION_2 = "uri-extension-2";

  /**
   * Whether or not the uri extension refers to a file download link.
   */
  private static final String DOWNLOAD_PARAM = "is-download";

  /**
   * Whether or not the download link is served by the file download servlet.
   */
  private static final String FILE_PARAM = "is-file";

  /**
   * Whether or not one link is rendered for each item of a list.
   */
  private static final String LIST_CAPABLE_PARAM = "is-list-capable";

  /**
   * The parameter which is used to get the prefix string.
   */
  private static final String PREFIX_PARAM = "prefix";

  /**
   * The parameter which is used to get the postfix string.
   */
  private static final String POSTFIX_PARAM = "postfix";

  /**
   * do we want to highlight the link in some way.
   */
  private static final String HIGHLIGHT_PARAM = "highlight";

  /**
   * Parameter for getting the width of the popup, if popup is used.
   */
  private static final String POPUP_WIDTH = "popup-width";

  /**
   * Parameter for getting the size of the popup, if popup is used.
   */
  private static final String POPUP_HEIGHT = "popup-height";

  /**
   * Parameter to allow component to force using popups.
   */
  private static final String IS_POPUP_PARAM = "is-popup";

  /**
   * Parameter to allow component to open links in new tab
   */
  private static final String OPEN_NEW = "open-new";

  /**
   * Css class used for higlighting link.
   */
  private static final String HIGHLIGHT_CSS_CLASS = "new-link";

  /**
   * The parameter which is used to get the page script id of the file download
   * page.
   */
  private static final String FILE_DOWNLOAD_CONFIG_ID = "file-download-id";

  /**
   * The servlet URI used to perform file downloads.
   */
  private static final String DOWNLOAD_SERVLET_URI = "../servlet/FileDownload";

  /**
   * The parameter which is used to get the title.
   */
  private static final String TITLE = "title";

  /**
   * Title param.
   */
  private static final String TITLE_PARAM = "title-param";

  /**
   * Title extension param.
   */
  private static final String TITLE_EXTENSION = "title-extension";

  /**
   * Title param separator, this is called before <TITLE_PARAM> and
   * after <TITLE> items in teh generated title string.
   */
  private static final String TITLE_PARAM_SEPARATOR = "title-param-separator";

  /*
   * End: Field Param Name declarations
   */

  /*
   * Start: Field Param Value declarations
   */

  /**
   * The default separator between list items in <SEPARATOR_PARAM>.
   */
  private static final String DEFAULT_SEPARATOR = " , ";

  /**
   * Default separator between <TITLE> and <TITLE_PARAM> items.
   */
  private static final String DEFAULT_TITLE_PARAM_SEPARATOR = " - ";

  /* End: Field Param Value declarations */

  /* Start :Component Param Name declarations */

  /**
   * The parameter which is used to get the url prefix string.
   */
  private static final String URI_PREFIX = "uri-prefix";

  /* End :Component Param Name declarations */

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(final Field field, final DocumentFragment destination,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Get the CSS class from the properties file.
    String cssClass =
      StringHelper.getValueOrDefault(field.getParameters().get(CSS_PARAM),
        getProperty(CSS_PARAM));
    // Only the exact lowercase "true" selects list mode. Any other value renders a single anchor.
    boolean isListCapable = "true".equals(field.getParameters().get(
      LIST_CAPABLE_PARAM));
    String highlightLink = field.getParameters().get(HIGHLIGHT_PARAM);
    String href = null;
    // The <objectList> path to be used as the 'source-path' by
    // the view.
    Path sourcePath = field.getBinding().getSourcePath();
    final String separator =
      (field.getParameters().get(SEPARATOR_PARAM) == null)
        ? DEFAULT_SEPARATOR : field.getParameters().get(SEPARATOR_PARAM);

    List<String> list = null;
    if (isListCapable) {

      // An empty list renders nothing, not even a separator.
      list = context.getDataAccessor().getList(sourcePath);

      for (int i = 0; i < list.size(); i++) {

        // new node
        Element anchor =
          destination.getOwnerDocument().createElement("a");
        // Create anchor tag.
        String linkClass = cssClass;
        if ("true".equals(highlightLink)) {
          linkClass =
            StringHelper.isEmpty(cssClass) ? HIGHLIGHT_CSS_CLASS
              : cssClass + " " + HIGHLIGHT_CSS_CLASS;
        }
        if (linkClass != null) {
          anchor.setAttribute("class", linkClass);
        }

        // Item indexes passed to the path are 1-based: the first item (i = 0) uses index 1.
        Path iterPath = sourcePath.applyIndex(0, i + 1, true);

        // insert link
        href = getHref(context, field, iterPath);

        String label = processLabel(getLabelValue(field, iterPath, context));
        String title = getTitleValue(field, context, iterPath);

        // The literal text "null" is treated like a missing link, so the anchor gets no href.
        if (!StringHelper.isEmpty(href) && !"null".equals(href)) {
          anchor.setAttribute("href", href);
        }

        // List items add the label as plain text, while the single-anchor branch renders it as
        // rich text.
        if (!BidiUtils.isBidi()) {
          HTMLUtils.appendText(anchor, label);
        } else {
          BidiUtils.appendSpanNode(anchor, label);
        }
        if ("true".equals(highlightLink)) {
          anchor.setAttribute("class", linkClass);
        }
        // insert title if present
        if (!StringHelper.isEmpty(title) && !"null".equals(title)) {
          if (!BidiUtils.isBidi()) {
            anchor.setAttribute("title", title);
          } else {
            anchor.setAttribute("title", BidiUtils.addEmbedingUCC(title));
          }
        }

        // The returned node may be a span wrapping the anchor, so that node is the one appended.
        anchor = getHyperlinkNode(field, anchor, destination, context);

        destination.appendChild(anchor);

        // use different spacing for lists
        if (i < list.size() - 1) {
          // Separators go only between items, so three items get two separators.
          destination.appendChild(destination.getOwnerDocument()
            .createTextNode(separator));
        }

      }

    } else {
      // new node
      Element anchor =
        destination.getOwnerDocument().createElement("a");
      // Create anchor tag.

      // insert link
      href = getHref(context, field, sourcePath);

      String label = processLabel(getLabelValue(field, sourcePath, context));
      String title = getTitleValue(field, context, sourcePath);

      if (!StringHelper.isEmpty(href) && !"null".equals(href)) {
        anchor.setAttribute("href", href);
      }
      // Rendering as rich text lets the "&nbsp;" fallback label show as a space rather than as
      // literal text.
      RendererUtil.richTextRenderer(label, anchor, context, contract);

      if ("true".equals(highlightLink)) {
        cssClass =
          StringHelper.isEmpty(cssClass) ? HIGHLIGHT_CSS_CLASS
            : cssClass + " " + HIGHLIGHT_CSS_CLASS;
      }

      // The "&nbsp;" label means the field has no title. With no CSS class this yields "
      // no-underline", with a leading space.
      if ("&nbsp;".equals(label)) {
        cssClass = (StringHelper.isEmpty(cssClass) ? "" : cssClass)
          + " no-underline";
      }
      // A null class is left unset here. getHyperlinkNode then assigns "new-link" if the anchor
      // has an href.
      if (cssClass != null) {
        anchor.setAttribute("class", cssClass);
      }
      // insert title if present
      if (!StringHelper.isEmpty(title) && !"null".equals(title)) {
        if (!BidiUtils.isBidi()) {
          anchor.setAttribute("title", title);
        } else {
          anchor.setAttribute("title", BidiUtils.addEmbedingUCC(title));
        }
      }

      anchor = getHyperlinkNode(field, anchor, destination, context);

      destination.appendChild(anchor);

    }

  }

  /**
   * Joins title, title-param and the data value at title-extension with the separator: "Case",
   * "Open" and "42" give "Case - Open - 42". With no title the result starts with the separator,
   * and with nothing configured it is "".
   */
  private String getTitleValue(final Field field, final RendererContext context,
    final Path sourcePath) throws DataAccessException {

    StringBuffer retval = new StringBuffer();
    retval.append(StringHelper.EMPTY_STRING);
    retval.append(field.getParameters().get(TITLE) == null ? StringHelper.EMPTY_STRING : field.getParameters().get(TITLE));

    String titleSeparator = (field.getParameters().get(TITLE_PARAM_SEPARATOR) == null)
      ? DEFAULT_TITLE_PARAM_SEPARATOR : field.getParameters().get(
      TITLE_PARAM_SEPARATOR);

    // append title param value
    String titleParam = field.getParameters().get(TITLE_PARAM);

    if (titleParam != null && !StringHelper.isEmpty(titleParam)) {
      retval.append(titleSeparator);
      retval.append(titleParam);
    }

    // append title extension value
    String titleExtension =
      field.getParameters().get(TITLE_EXTENSION);

    if (titleExtension != null && !StringHelper.isEmpty(titleExtension)) {
      String titleExt =
        context.getDataAccessor().get(
          getPath(sourcePath, titleExtension));
      // An empty data value adds neither the separator nor any text.
      if (!StringHelper.isEmpty(titleExt)) {
        retval.append(titleSeparator);
        retval.append(titleExt);
      }
    }

    return retval.toString();
  }

  /**
   * Builds the href for one path: a download servlet URL, a resource URI, or the data value at
   * uri-extension. uri-prefix is then applied.
   */
  private String getHref(final RendererContext context, final Field field,
    final Path sourcePath) throws DataAccessException, ClientException {
    String href = null;

    // Get the uri extension.
    String uriExtension =
      field.getParameters().get(URI_EXTENSION);
    // These two flags come from getProperty, not from the field parameters, unlike
    // file-download-id.
    boolean isDownload = ("true".equals(this.getProperty(DOWNLOAD_PARAM)));
    boolean isFileDownload = ("true".equals(this.getProperty(FILE_PARAM)));
    String fileDownloadConfigId =
      field.getParameters().get(FILE_DOWNLOAD_CONFIG_ID);

    // With no source path, href stays null, so only a uri-prefix can produce a link.
    if (sourcePath != null) {

      // file downloads use the file id and not the href value
      if (isDownload) {
        if (isFileDownload) {

          // Gives "../servlet/FileDownload?pageID=P&id=I&fileID=F". Any missing piece is
          // concatenated as the text "null".
          href = DOWNLOAD_SERVLET_URI + "?pageID=" + fileDownloadConfigId;
          href +=
            "&id="
              + context.getDataAccessor().get(
                ClientPaths.PARAM_PATH.extendPath(new String[]{"id"}));
          href += "&fileID=";

          String hrefExt =
            context.getDataAccessor().get(
              getPath(sourcePath, uriExtension));

          href += hrefExt;
        } else {
          // Resolve the value as an application resource URI.
          href =
            context.getApplicationResourceURI(
              context.getDataAccessor().get(
                getPath(sourcePath, uriExtension)), getLocale());
        }
      } else {
        href = context.getDataAccessor()
          .get(getPath(sourcePath, uriExtension));

        // if there is a second uri extension, append its value
        // as a url param
        String uriExtension2 =
          field.getParameters().get(URI_EXTENSION_2);

        // The second extension name serves both as the data path and as the URL parameter name. It
        // is always joined with "&", so the first value is expected to carry a query string
        // already.
        if (uriExtension2 != null && href != null) {
          href +=
            "&" + uriExtension2 + "="
              + RequestUtils.escapeURL(context.getDataAccessor()
                .get(getPath(sourcePath, uriExtension2)));
        }

      }

    }

    href = processHref(href, field, context);
    return href;
  }

  private String getLabelValue(final Field field, final Path sourcePath,
    final RendererContext context) throws DataAccessException {
    String labelExtension =
      field.getParameters().get(LABEL_EXTENSION);
    String labelId =
      field.getParameters().get(LABEL_ID);

    if (!StringHelper.isEmpty(labelExtension)) {
      // Success. Return the label value as defined by the mapped path.
      return context.getDataAccessor().get(
        getPath(sourcePath, labelExtension));

    } else if (!StringHelper.isEmpty(labelId)) {

      return LayoutUtils.getPlayerResourceText(labelId, context);

    } else {
      // Revert to the field label.
      String title = field.getTitle();

      if (StringHelper.isEmpty(title)) {
        return "&nbsp;";
      } else {
        return title;
      }
    }
  }

  /**
   * Prepends the uri-prefix parameter, if any, to the href and adds the
   * current id parameter to relative links that have none.
   *
   * @param href
   *          the href.
   * @return the processed href.
   * @throws DataAccessException
   *           an error was encountered reading the id from the
   *           data accessor.
   */
  protected String processHref(final String href, final Component component,
    final RendererContext context) throws DataAccessException {
    // Prepend the URI prefix (if specified) to qualify the URI
    // extension.
    String prefix =
      component.getParameters().get(URI_PREFIX);

    // Returns null only when both href and prefix are missing. A prefix alone still forms a link.
    if ((href == null) && StringHelper.isEmpty(prefix)) {
      return null;
    }

    else if (!StringHelper.isEmpty(prefix)) {

      // decode encoded ampersands in the prefix
      String url = prefix.replace("%26", "&")
        + ((href == null) ? "" : href);

      // Only links not starting with ".." or "http" (which also covers "https") get the current
      // id. For example, prefix "Case.do?caseID=" and href "42" give "Case.do?caseID=42&id="
      // followed by the current id.
      if (!url.startsWith("..") && !url.startsWith("http")) {

        // check if id present
        if ((url.indexOf("&id=") < 0) && (url.indexOf("?id=") < 0)) {
          url +=
            "&id="
              + context.getDataAccessor().get(
                ClientPaths.PARAM_PATH.extendPath(new String[]{"id"}));
        }
      }
      return url;
    } else {
      return href;
    }
  }

  /**
   * Hook for subclasses to process a label. The default behaviour returns
   * the label unchanged.
   *
   * @param label the full title label
   * @return the label to display
   */
  protected String processLabel(final String label) {
    return label;
  }

  /**
   * A null or blank extension returns the base path. One starting with "/" becomes an absolute
   * path that ignores the base, and anything else extends the base.
   */
  private Path getPath(final Path basePath, final String extension) {
    String extensionCopy = extension;
    if (extensionCopy != null) {
      extensionCopy = extensionCopy.trim();
    }
    if ((extensionCopy == null) || (extensionCopy.trim().length() == 0)) {
      return basePath;
    } else if (extensionCopy.startsWith("/")) {
      return new DefaultPath(new String[]{extensionCopy});
    }

    return basePath.extendPath(new String[]{extensionCopy});
  }

  /**
   *
   * Add HTML markup if required by component parameters.
   *
   * @param field The Component to be rendered.
   * @param anchor the html node to apply markup to.
   * @param destination The DocumentFragment in which to build the view.
   * @param context The RendererContext used to interact with the IEG
   * Renderer Framework and the web tier renderers.
   *
   * @return the anchor if no markup is required, or a span wrapping
   *    it if prefix or postfix is required.
   */
  protected Element getHyperlinkNode(final Field field, final Element anchor,
    final DocumentFragment destination, final RendererContext context) {

    String prefix = field.getParameters().get(PREFIX_PARAM);
    String postfix = field.getParameters().get(POSTFIX_PARAM);
    // The span is built on every call but returned only when a prefix or postfix is set.
    Element wrapper = destination.getOwnerDocument().createElement("span");
    String popupWidth = field.getParameters().get(POPUP_WIDTH);
    String popupHeight = field.getParameters().get(POPUP_HEIGHT);
    String isPopupParam = field.getParameters().get(IS_POPUP_PARAM);
    // option to open in new tab
    String openNew = field.getParameters().get(OPEN_NEW);
    // DOM getAttribute returns "" for a missing attribute, so cssClass is never null and the
    // appends below never produce "null".
    String cssClass = anchor.getAttribute("class");
    boolean isPopup = false;
    boolean hasHref = !StringHelper.isEmpty(anchor.getAttribute("href"));
    if (StringHelper.isEmpty(cssClass)) {
      cssClass = hasHref ? HIGHLIGHT_CSS_CLASS : "";

    }

    if (hasHref) {
      wrapper.setAttribute("class", HIGHLIGHT_CSS_CLASS);
    }
    if (!StringHelper.isEmpty(popupWidth)) {
      isPopup = true;
      anchor.setAttribute("popupWidth", popupWidth);
    }
    if (!StringHelper.isEmpty(popupHeight)) {
      isPopup = true;
      anchor.setAttribute("popupHeight", popupHeight);
    }
    if ("true".equals(isPopupParam)) {
      isPopup = true;
    }
    // Without an href, popup settings add no target, class or page behaviour, though popupWidth
    // and popupHeight are still copied onto the anchor.
    if (isPopup && hasHref) {
      anchor.setAttribute("target", "_new");
      cssClass += " bhv-popup-link";

      PlayerUtils.addPageBehavior("CW_POPUP_LINK", context);
    }
    // open-new is compared case-insensitively. "true" sets a new-tab target even without an href,
    // and "false" adds the same-tab navigation class.
    if ("false".equalsIgnoreCase(openNew)) {
      // if set to open link in same tab
      cssClass = cssClass + " bhv-local-nav";
    } else if ("true".equalsIgnoreCase(openNew)) {
      anchor.setAttribute("target", "_new");
    }
    if (StringHelper.isEmpty(prefix) && StringHelper.isEmpty(postfix)) {
      anchor.setAttribute("class", cssClass);
      return anchor;
    } else {
      // The prefix and postfix become text on either side of the anchor inside the span, and the
      // anchor gets the extra "wrapped" class.
      cssClass += " wrapped";
      anchor.setAttribute("class", cssClass);

      HTMLUtils.appendTextNode(wrapper, prefix);
      wrapper.appendChild(anchor);
      HTMLUtils.appendTextNode(wrapper, postfix);
      return wrapper;
    }

  }

}
