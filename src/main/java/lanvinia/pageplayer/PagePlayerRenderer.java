package lanvinia.pageplayer;

import lanvinia.layout.LayoutUtils;
import lanvinia.layout.PageParser;
import lanvinia.util.CWSynchTokenHandler;
import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;
import lanvinia.util.XmlTools;

import norvora.ieg.player.PlayerUtils;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.LocaleUtils;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders the player page.
 * */
public class PagePlayerRenderer extends AbstractEditRenderer {

  // Resource key of the page title.
  private static final String PAGE_TITLE = "Page.Title";

  private static final String APPLICATION_TITLE_USE_PAGE_TITLE = "application.title.use.page.title";

  private static final String PAGE_DEFINITION_EXTENSION = ".xml";

  private static final String DISPLAY_BANNER_PROPERTY = "display-banner";
  private static final String LOAD_FROM_FILESYSTEM_PROPERTY = "load-from-filesystem";
  private static final String PAGE_LOCATION_PROPERTY = "page-location";
  private static final String BODY_CLASS_PROPERTY = "body-class";
  private static final String IS_POPUP_ATTRIBUTE = "isPopup";
  private static final String IS_MODAL_ATTRIBUTE = "isModalWindow";
  private static final String CSS_HIGH_CONTRAST_ONEUI_TEMPLATE_PROP =
      "css-oneui-template-resource-high-contrast";
  private static final String CSS_HIGH_CONTRAST_ONEUI_PROPS_PROP =
      "css-oneui-properties-resource-high-contrast";
  private static final String CSS_ONEUI_TEMPLATE_PROP =
      "css-oneui-template-resource";
  private static final String CSS_ONEUI_PROPS_PROP =
      "css-oneui-properties-resource";
  private static final String CSS_HIGH_CONTRAST_TEMPLATE_PROP =
      "css-high-contrast-template-resource";


  /**
   * {@inheritDoc}
   * */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
    String bodyClass = getProperty(BODY_CLASS_PROPERTY);
    Path sourcePath = field.getBinding().getSourcePath();
    String configDocument = context.getDataAccessor().get(sourcePath);
    // Reads the header's isDisplay flag from the XML held at the field's source path. It decides
    // whether the page-header-panel is rendered.
    String isDisplayHeader = getIsDisplayConfig("//header" ,configDocument);
    // Create scaffolding
    Document ownerDocument = fragment.getOwnerDocument();

    // Obtain page definition
    Document xmlDoc = getPageDefinitionDocument(context);
    Element page = xmlDoc.getDocumentElement();
    // Add singleSubmit
    PlayerUtils.addPageBehavior("FORM_SINGLE_SUBMIT", context);
    // The following fragments will be added to the body element
    DocumentFragment mandatoryFragment = ownerDocument.createDocumentFragment();

    // Build the HTML document according to the following outline.
    // The comments indicate the XML nesting level.
    // DOM elements below are configured but not assembled into this hierarchy
    // until post-processing at the end of this method.
    // This makes it easier to perform late additions at specific points
    // in the document, e.g. to add new elements to the head.

    // 0 <html>
    // 1     <head>
    // 2         <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
    // 2         <meta http-equiv="X-UA-Compatible" content="IE=EmulateIE7"/>
    // 2         CSS Links (addCSS)
    // 2         JavaScript(addJavaScript)
    // 2         Favicon (addFavicon)
    // 2         <title>
    // 3             {Title}
    //           </title>
    // 1     </head>
    // 1     <body>
    // 2         <form id="mainForm">
    // 3             <div id="doc4">
    // 4                 <div id="hd"> - Banner (addBanner)
    // 4                 <div id="bd"> - Page
    // 5                     {Page content}
    // 4                 </div>
    // 4                 <div id="ft"> - Footer
    // 3             </div>
    // 2         </form>
    // 1     </body>
    // 0 </html>

    // Create html element and set up language and locale
    Element html = ownerDocument.createElement("html");
    String htmlLanguage = LocaleUtils.toStandardString(getLocale());
    html.setAttribute("lang", htmlLanguage);
    // Both lang and xml:lang carry the same value, so HTML and XML consumers read the same
    // language.
    html.setAttribute("xml:lang", htmlLanguage);
    // add rtl direction
    String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
    // Without a direction from PlayerUtils the page defaults to left-to-right. The value also
    // drives the RTL stylesheets and body class.
    if (StringUtil.isNullOrEmpty(htmlDirection)) {
      htmlDirection = "ltr";
    }
    html.setAttribute("dir", htmlDirection);

    // Create head element of document
    Element head = ownerDocument.createElement("head");
    Element meta = ownerDocument.createElement("meta");
    meta.setAttribute("content", "text/html;charset=UTF-8");
    meta.setAttribute("http-equiv", "Content-Type");
    head.appendChild(meta);
    // additional meta tag forcing IE7 emulation mode
    Element ie8Fix = head.getOwnerDocument().createElement("meta");
    ie8Fix.setAttribute("http-equiv", "X-UA-Compatible");
    ie8Fix.setAttribute("content", "IE=EmulateIE7");
    head.appendChild(ie8Fix);

    addCSS(head, htmlDirection, context);
    addJavaScript(head, context);
    addFavicon(context, head);
    // Create title element to go after the JavaScript set-up
    Element title = ownerDocument.createElement("title");
    DocumentFragment pageTitleFragment = ownerDocument.createDocumentFragment();
    PlayerUtils.appendRichText(pageTitleFragment, getPageTitle(context),
        context, contract);
    title.appendChild(pageTitleFragment);
    head.appendChild(title);
    html.appendChild(head);
    // Create body element of document containing the form
    Element body = ownerDocument.createElement("body");
    // Body classes build up in this order: the body-class property, "rtl", page name,
    // "high-contrast", "modal-page", "popup-page". For example, "main" on an RTL page "Home" in
    // high contrast gives "main rtl Home high-contrast".
    if ("rtl".equals(htmlDirection)) {
      bodyClass += " " + htmlDirection;
    }

    // Adding a class to the body element of every page,
    // to allow CSS selectors to target different pages.
    bodyClass += " " + LayoutUtils.getCurrentPageNameWithDefault(context);

    // Add `high-contrast` when in this mode.
    boolean ishighContrastMode = isHighContrastMode(context);
    if (ishighContrastMode) {
      bodyClass += " high-contrast";
    }

    Element form = ownerDocument.createElement("form");
    
    form.setAttribute("method", "post");
    form.setAttribute("action", "PlayerAction.do");
    form.setAttribute("autocomplete", "off");
    form.setAttribute("id", "mainForm");
    // add in default styling
    form.setAttribute("class", "tabForm");
    addHiddenFormFields(form, field, fragment, context, contract);

    // Only the exact lowercase value "true" marks a popup or modal page.
    boolean isPopup =
        "true".equals(page.getAttribute(IS_POPUP_ATTRIBUTE));
    boolean isModal =
        "true".equals(page.getAttribute(IS_MODAL_ATTRIBUTE));
    // Page contents are inside a div and this is where we would add/remove some
    // styling based on whether or not we are popping up.
    Element playerDiv = ownerDocument.createElement("div");
    // Popup pages use id "popup" instead of "doc4" on the container that holds banner, content and
    // footer.
    if (!isPopup) {
      playerDiv.setAttribute("id", "doc4");
    }
    else {
      playerDiv.setAttribute("id", "popup");
    }
    // Create server parser to be shared by all rendered Fields

    ServerInterface serverInterface = new ServerInterface(context);
    // Parse server side information before rendering
    serverInterface.parse(page);
      // do not add the banner to popup or modal pages
      if (!isPopup
          && Boolean.parseBoolean(getProperty(DISPLAY_BANNER_PROPERTY)) && !isModal) {
        addBanner(context, ownerDocument, playerDiv, contract);
      }
      // Add `modal-page` for modal pages
      if (isModal) {
        bodyClass += " modal-page";
      }
      if (isPopup) {
        bodyClass += " popup-page";
      }
      // assign the correct classes to the body element
      body.setAttribute("class", bodyClass);
      // add the error messages when the page has no header
      if (DomUtils.getChildByName(page, "header") == null) {
        DocumentFragment messageFragment = fragment.getOwnerDocument()
            .createDocumentFragment();
        addErrorMessages(field, messageFragment, context,
            contract);
        playerDiv.appendChild(messageFragment);
      }

      Element pageDiv = ownerDocument.createElement("div");
      // Modal pages get no "bd" id on their content div.
      if (!isModal) {
        pageDiv.setAttribute("id", "bd");
      }
      DocumentFragment pageContentFragment = ownerDocument.createDocumentFragment();

      // Parse XML page definition and render page contents
      DocumentFragment pageFragment = pageContentFragment.getOwnerDocument()
          .createDocumentFragment();
      List<Component> components;
      try {
        components = PageParser.parseLayout(field, page, pageFragment, context,
            contract, serverInterface);
      } catch (Exception e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
        throw new ClientException(-132000,
            PageParser.class.getName(), e);
      }
      for (Component component : components) {
        DocumentFragment componentFragment = fragment.getOwnerDocument()
            .createDocumentFragment();
        // The header panel is rendered only when the config document's header element has
        // isDisplay parsing as true. A missing header element or attribute leaves it unrendered,
        // but the messages below are still added to its fragment.
        if (!"page-header-panel".equalsIgnoreCase(component.getStyle()
            .toString())
            || ("page-header-panel".equalsIgnoreCase(component.getStyle()
                .toString()) && Boolean.parseBoolean(isDisplayHeader))) {
          context.render(component, componentFragment, contract);
        }
        if ("page-header-panel".equalsIgnoreCase(
            component.getStyle().toString())) {
          addErrorMessages(field, componentFragment, context,
              contract);
        }
        pageDiv.appendChild(componentFragment);

      }

	  // Add client side browser validations when enabled
      if ("true".equals(LayoutUtils.getCPPagePlayerProperty(context, "Browser.Validations"))) {
        PlayerUtils.addBrowserValidations(fragment, context, contract);
      }


    // The content div follows the banner and any top-level messages already in the player div, and
    // the footer follows it.
    playerDiv.appendChild(pageDiv);


    Element footerDiv = ownerDocument.createElement("div");
    footerDiv.setAttribute("id", "ft");
    playerDiv.appendChild(footerDiv);

    form.appendChild(playerDiv);

    // add form meta-data
    PlayerUtils.addFormMetaData(form, field);

    // add the main form to the body of the document
    body.appendChild(form);

    // add page meta-data
    PlayerUtils.addPageMetaData(body, field);
    // mandatory content just before closing body
    body.appendChild(mandatoryFragment);

    html.appendChild(body);

    appendHtml(html, ownerDocument, fragment);
  }

  /**
   * Puts the empty script and then the assembled html element into the output fragment, in that
   * order.
   */
  private void appendHtml(Element html, Document ownerDocument,
      DocumentFragment fragment) {

    // Add an empty script element before the html element
    Element emptyScript = ownerDocument.createElement("script");
    // Non-empty text keeps this script from being serialized self-closed. It is the fragment's
    // first child and precedes the html element.
    HTMLUtils.appendText(emptyScript, "<!--emptyScript-->");
    fragment.appendChild(emptyScript);

    fragment.appendChild(html);

  }

  /*
   * Returns the page title.
   */
  private String getPageTitle(final RendererContext context) {
    // Determine how the title should be kept
    boolean usePageTitleAsTitle = false;
    try {
      String usePageTitle =
          LayoutUtils.getCPPagePlayerProperty(context,
              APPLICATION_TITLE_USE_PAGE_TITLE);
      if (usePageTitle != null && "true".equalsIgnoreCase(usePageTitle)) {
        usePageTitleAsTitle = true;
      }
      // the exception will be thrown if this resource is not defined,
      // such cases will be handled below
    } catch (final RuntimeException e) {
      // An undefined resource surfaces as a RuntimeException caused by DataAccessException and
      // leaves the flag false. Any other RuntimeException is rethrown.
      if (null == e.getCause()
          || !(e.getCause() instanceof DataAccessException)) {
        throw e;
      }
    }
    if (usePageTitleAsTitle) {
      try {
        return LayoutUtils.getPlayerResourceText(PAGE_TITLE, context);
      } catch (final DataAccessException ex) {
        // Log
        Logger.getAnonymousLogger().log(Level.WARNING,
            "User trying to access non existing application resource " + PAGE_TITLE);
      } catch (final RuntimeException e) {
        // Only a missing resource, meaning a DataAccessException cause, falls through to
        // application.title, logged at INFO. Other runtime failures are rethrown.
        if (null == e.getCause()
            || !(e.getCause() instanceof DataAccessException)) {
          throw e;
        }
        // log non-existing as info in order not to bother log-readers
        Logger.getAnonymousLogger().log(Level.INFO,
            "User trying to access non existing application resource " + PAGE_TITLE);
      }
    }
    // Use application.title as the default, or in case of missing PAGE_TITLE.
    return LayoutUtils.getCPPagePlayerProperty(context,
        "application.title");
  }

  /**
   * Adds the favicon links to the HTML document.
   *
   * @param context - rendered context
   * @param head - the XML element
   */
  private void addFavicon(final RendererContext context, final Element head) {
    // favicon links are only added when the respective properties have a value
    String faviconWebsiteStr = ""; // website normal icon
    // A failing lookup is ignored and the empty string keeps the link out.
    try {
       faviconWebsiteStr = LayoutUtils.getCPPagePlayerProperty(context, "favicon.for.website");
    } catch (RuntimeException runTimeEx) {
      // ignore any exception, no icon is added
    }
    // Both the icon and shortcut-icon links point to the same URL.
    if (!StringUtil.isNullOrEmpty(faviconWebsiteStr)){

      Element faviconWebsite = head.getOwnerDocument().createElement("link");
      faviconWebsite.setAttribute("rel", "icon");
      faviconWebsite.setAttribute("type", "image/x-icon");
      faviconWebsite.setAttribute("href", faviconWebsiteStr);
      head.appendChild(faviconWebsite);

      // add a link to favicon for the shortcut icon website
      Element faviconShortcutWebsite = head.getOwnerDocument().createElement("link");
      faviconShortcutWebsite.setAttribute("rel", "shortcut icon");
      faviconShortcutWebsite.setAttribute("type", "image/x-icon");
      faviconShortcutWebsite.setAttribute("href", faviconWebsiteStr);
      head.appendChild(faviconShortcutWebsite);
    }

    // add a link to favicon for the iphone if it is set
    String faviconIPhoneStr = ""; // iphone icon
    try {
      faviconIPhoneStr = LayoutUtils.getCPPagePlayerProperty(context, "favicon.for.iphone");
    } catch (RuntimeException runTimeEx) {
      // ignore any exception, no icon is added
    }

    // The touch icon is independent of the website favicon and is added only when its own property
    // has a value.
    if(!StringUtil.isNullOrEmpty(faviconIPhoneStr)) {
      Element faviconIPhone = head.getOwnerDocument().createElement("link");
      faviconIPhone.setAttribute("rel", "apple-touch-icon");
      faviconIPhone.setAttribute("type", "image/png");
      faviconIPhone.setAttribute("href", faviconIPhoneStr);
      head.appendChild(faviconIPhone);
    }
  }

  /**
   * Adds the Dojo JavaScript to the HTML document, together with the IDX
   * infrastructure.
   *
   * @param head -
   *          the XML element
   */
  private void addJavaScript(final Element head, final RendererContext context) {
    Element dojoScript = head.getOwnerDocument().createElement("script");
    dojoScript.setAttribute("type", "text/javascript");
    dojoScript.setAttribute("src", "../CDEJ/jscript/dojotk/dojo/dojo.js");
    // Set Dojo locale for translations - djConfig
    String dojoLocale = toStandardString(getLocale());
    if (dojoLocale != null) {
        dojoLocale = dojoLocale.toLowerCase();
    } else {
        dojoLocale = "en-us";
    }
    dojoScript.setAttribute("djConfig", "parseOnLoad: true, locale: '"
       + dojoLocale + "'");
    head.appendChild(dojoScript);
    // Config paths for loading dojo packages
    String scriptContent = "dojoConfig = {" +
        "async: false," +
        "parseOnLoad: true," +
        "isDebug: false," +
        "packages: [" +
          "{name: 'idx', location: '../../ibmidxtk/idx'}," +
          "{name: 'norvora', location: '../../norvora'}," +
          "{name: 'cm', location: '../../cm'}," +
          "/* This is the UA team 'citizen workspace' module */"+
          "{name: 'cwtk', location: '../../cwtk'}"+
        "]"+
      "}";
    Element dojoConfig = head.getOwnerDocument().createElement("script");
    dojoConfig.setAttribute("type", "text/javascript");
    HTMLUtils.appendText(dojoConfig, scriptContent);
    head.appendChild(dojoConfig);
    Element dijitScript = head.getOwnerDocument().createElement("script");
    dijitScript.setAttribute("type", "text/javascript");
    dijitScript.setAttribute("src", "../CDEJ/jscript/dojotk/dijit/dijit.js");
    // The text child stops the serializer writing a self-closing script tag, which HTML parsers do
    // not close and which would swallow the markup that follows.
    HTMLUtils.appendText(dijitScript, "<!--comment-->");
    // make sure that this comment line does not get closed in XML format
    // otherwise it will effect the script lines which follow
    head.appendChild(dijitScript);
    Element registerModuleScript =
        head.getOwnerDocument().createElement("script");
    registerModuleScript.setAttribute("type", "text/javascript");
    HTMLUtils.appendText(registerModuleScript,
        "dojo.registerModulePath('norvora', '../../norvora');");
    HTMLUtils.appendText(registerModuleScript,
        "dojo.registerModulePath('cm', '../../cm');");
    HTMLUtils.appendText(registerModuleScript,
            "dojo.registerModulePath('idx', '../../ibmidxtk/idx');");
    HTMLUtils.appendText(registerModuleScript,
        "dojo.registerModulePath('cwtk', '../../cwtk');");/* This is the UA team 'citizen workspace' module */
    head.appendChild(registerModuleScript);
    Element cdejCMScript = head.getOwnerDocument().createElement("script");
    cdejCMScript.setAttribute("type", "text/javascript");
    cdejCMScript.setAttribute("src", "../CDEJ/jscript/cdej-cm.js");
    HTMLUtils.appendText(cdejCMScript, "<!--comment-->");
    // make sure that this comment line does not get closed in XML format
    // otherwise it will effect the script lines which follow
    head.appendChild(cdejCMScript);
    Element cdejScript = head.getOwnerDocument().createElement("script");
    cdejScript.setAttribute("type", "text/javascript");
    cdejScript.setAttribute("src", "../CDEJ/jscript/cdej.js");
    HTMLUtils.appendText(cdejScript, "<!--comment-->");
    // make sure that this comment line does not get closed in XML format
    // otherwise it will effect the script lines which follow
    head.appendChild(cdejScript);
    Element requireScript = head.getOwnerDocument().createElement("script");
    requireScript.setAttribute("type", "text/javascript");
    HTMLUtils.appendText(requireScript,
        "require([" +
        "'norvora/core-uim'," +
        "'dojo/fx', " +
        "'dojo/number', " +
        "'dojo/parser'," +
        "'dojo/store/Memory', "+
        "'norvora/IEGModal', "+
        "'cm/_base/_form', " +
        "'cm/_base/_behavior', " +
        "'cm/_base/_dom', " +
        "'cm/_base/_topics', " +
        "'cm/_base/_pageBehaviors', " +
        "'cm/_base/_validation', " +
        "'cwtk/widget/DateTextBox', " +/* This is the UA team 'citizen workspace' module */
        "'dijit/form/Button', " +
        "'dijit/form/RadioButton', " +
        "'dijit/form/CheckBox', " +
        "'dijit/form/Select', " +
        "'dijit/form/TextBox']" +
    ");");
    head.appendChild(requireScript);
    Element iegUtilsScript =
        head.getOwnerDocument().createElement("script");
    iegUtilsScript.setAttribute("type", "text/javascript");
    iegUtilsScript.setAttribute("src", "../jscript/help-behaviour.js");
    // Non-empty text keeps the script element from being written self-closed; see the dijit script
    // above.
    HTMLUtils.appendText(iegUtilsScript, "<!--comment-->");
    head.appendChild(iegUtilsScript);
    Element cpUtilsScript =
        head.getOwnerDocument().createElement("script");
    cpUtilsScript.setAttribute("type", "text/javascript");
    cpUtilsScript.setAttribute("src", "../jscript/lanvinia/behaviors.js");
    HTMLUtils.appendText(cpUtilsScript, "<!--comment-->");
    head.appendChild(cpUtilsScript);
    Element cssScript =
        head.getOwnerDocument().createElement("script");
    cssScript.setAttribute("type", "text/javascript");
    // These processing instructions turn output escaping off and then on again around the
    // document.write text, so a transformer writes the style markup literally instead of as
    // escaped entities.
    cssScript.appendChild(
        head.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
    HTMLUtils.appendText(cssScript,
        "document.write('<style type=\"text/css\">"
        + ".needsScript-invisible {visibility: visible;} "
        + ".needsScript-hide-block {display: block;} "
        + ".needsScript-hide-inline {display: inline;} "
        + ".ifScript-hide {display: none;} div.hidden {display: none;} </style>');");
    cssScript.appendChild(
        head.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));
    head.appendChild(cssScript);

  }

  /**
   * Adds the CSS paths to the HTML document.
   * Path name hardcoded with exception of application dependent ones
   *
   * @param head - the XML element
   * @param htmlDirection String the html directional of the page
   * @param context - rendered context
   */
  private void addCSS(final Element head, final String htmlDirection, RendererContext context) {
    Document doc = head.getOwnerDocument();
    String dojoCss = "../CDEJ/jscript/dojotk/dojo/resources/dojo.css";
    String dijitCss = "../CDEJ/jscript/dojotk/dijit/themes/dijit.css";
    String oneuiCss = "../CDEJ/jscript/ibmidxtk/idx/themes/oneui/oneui-norvora-custom.css";
    String extappCss = "../CDEJ/extapp/themes/norvora-extapp/norvora-extapp.css";
    String cdejHighContrastCss = "../CDEJ/extapp/high-contrast.css";
    String dijitRtlCss = "../CDEJ/jscript/dojotk/dijit/themes/dijit_rtl.css";

    head.appendChild(getCssElement(dojoCss, doc));
    head.appendChild(getCssElement(dijitCss, doc));
    // if in RTL direction, import respective CSS file
    if ("rtl".equals(htmlDirection)) {
      // Added right after dijit.css so the RTL rules override the base dijit rules.
      head.appendChild(getCssElement(dijitRtlCss, doc));
    }

    head.appendChild(getCssElement(oneuiCss, doc));
    head.appendChild(getCssElement(extappCss, doc));
    head.appendChild(getCssElement(cdejHighContrastCss, doc));

    String cpStyleUri = "";
    boolean hcEnabled = isHighContrastMode(context);
    // One try covers both lookups, so a failure in the high-contrast lookup is logged and also
    // skips the regular stylesheet link. Later links override earlier ones, so the high-contrast
    // stylesheet comes before the regular one.
    try {
      if (hcEnabled) {
        cpStyleUri = context.getApplicationResourceURI(
            getProperty(CSS_HIGH_CONTRAST_ONEUI_TEMPLATE_PROP),
            getProperty(CSS_HIGH_CONTRAST_ONEUI_PROPS_PROP),
            getLocale());
        head.appendChild(getCssElement(cpStyleUri, doc));
      }

      cpStyleUri = context.getApplicationResourceURI(
          getProperty(CSS_ONEUI_TEMPLATE_PROP),
          getProperty(CSS_ONEUI_PROPS_PROP),
          getLocale());
      head.appendChild(getCssElement(cpStyleUri, doc));
    } catch (ClientException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    } catch (DataAccessException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    }
    // if in RTL direction, import respective CSS file
    if ("rtl".equals(htmlDirection)) {
      String extappRtlCss = "../CDEJ/extapp/themes/norvora-extapp/norvora-extapp_rtl.css";
      head.appendChild(getCssElement(extappRtlCss, doc));

      String cpRtlStyleUri = "";
      try {
        // The RTL resources are the configured names with "-rtl" appended, e.g. "theme" becomes
        // "theme-rtl" for both the template and the properties property.
        cpRtlStyleUri = context.getApplicationResourceURI(
            getProperty(CSS_ONEUI_TEMPLATE_PROP) + "-rtl",
            getProperty(CSS_ONEUI_PROPS_PROP) + "-rtl",
            getLocale());
        head.appendChild(getCssElement(cpRtlStyleUri, doc));
      } catch (ClientException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (DataAccessException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      }
     }
  }

  /**
   * Creates a link element for the CSS.
   *
   * @param href
   *          - Header's href
   * @param document
   *          - Document
   * @return Element
   */
  private Element getCssElement(final String href, final Document document) {
    Element link = document.createElement("link");
    link.setAttribute("href", href);
    link.setAttribute("type", "text/css");
    link.setAttribute("media", "all");
    link.setAttribute("rel", "stylesheet");

    return link;

  }

  /**
   *
   * @param locale
   *          - Locale
   * @return String - The string as hyphenated
   */
  private String toStandardString(final Locale locale) {
    // Builds "language-COUNTRY", e.g. Locale("FR", "ca") gives "fr-CA". A locale with only a
    // language gives the language alone. A null locale or an empty language gives "", even when a
    // country is set.
    String localeCode = "";
    if (locale != null) {
          String language = locale.getLanguage();
          String country = locale.getCountry();
      if (language != null && language.length() > 0) {
        if (country != null && country.length() > 0) {
          localeCode = language.toLowerCase() + "-" + country.toUpperCase();
        } else {
          localeCode = language.toLowerCase();
        }
      }
    }

    return localeCode;
  }

  /**
   * Renders the ieg-messages-panel into the given fragment.
   */
  private void addErrorMessages(final Field field, final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract) throws ClientException, DataAccessException, PlugInException {
    ComponentBuilder cb = ComponentBuilderFactory.createComponentBuilder();
    cb.setStyle(context.getStyle("ieg-messages-panel"));
    Map fieldContext = (Map) field.getUserObject();
    if (fieldContext != null) {
      // Messages are rendered only when the field's user object is a non-null map, using its
      // "o3-messages" entry as the panel's user object.
      cb.setUserObject(fieldContext.get("o3-messages"));
        context.render(cb.getComponent(), fragment, contract.createSubcontract());
      }
  }

  /**
   * Adds hidden inputs carrying the player execution id, an optional synchronization token and the
   * page name to the main form.
   */
  private void addHiddenFormFields(final Element form, final Field field, final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract) throws DataAccessException, ClientException {
    // The id field, and with it the sync token, is added only when an execution id is present.
    // Long.valueOf throws NumberFormatException if the id is not numeric.
    String playerExecutionID = context.getDataAccessor().get(ClientPaths.PARAM_PATH.extendPath(new String[]{"id"}));
    String pageName = LayoutUtils.getCurrentPageNameWithDefault(context);
    if (!StringHelper.isEmpty(playerExecutionID)) {
      Element executionHiddenField = DomUtils.createHiddenField(fragment.getOwnerDocument(), "id", playerExecutionID);
      form.appendChild(executionHiddenField);
      // only add the synchronization hidden field if it is enabled
      if (Boolean.valueOf(CDEJResources.getApplicationDataProperty("norvora.lanvinia.synch.token.enabled"))) {
        // add the synchronization hidden field
        Element syncTokenField = DomUtils.createHiddenField(fragment.getOwnerDocument(), "cw_sync_token", CWSynchTokenHandler.addToken(Long.valueOf(playerExecutionID), context));
        form.appendChild(syncTokenField);
      }
    }
    // The page field is added only when a page name is available.
    if (!StringHelper.isEmpty(pageName)) {
      Element pageHiddenField = DomUtils.createHiddenField(fragment.getOwnerDocument(), "page", pageName);
      form.appendChild(pageHiddenField);
    }
  }

  /**
   * Renders the banner-panel cluster into a div with id "hd" and appends it to the player div. It
   * must run before the messages and content are appended so that it comes first.
   */
  private void addBanner(final RendererContext context, final Document ownerDocument, final Element playerDiv,
      final RendererContract contract) throws PlugInException, ClientException, DataAccessException {

    Element headerDiv = ownerDocument.createElement("div");
    headerDiv.setAttribute("id", "hd");

    // Render banner in document header.
    DocumentFragment headerFragment = ownerDocument.createDocumentFragment();

    DocumentFragment bannerFragment = headerFragment.getOwnerDocument()
        .createDocumentFragment();

    ContainerBuilder containerBuilder = ComponentBuilderFactory.createClusterBuilder();
    containerBuilder.setStyle(context.getStyle("banner-panel"));

    context.render(containerBuilder.getComponent(), bannerFragment, contract);
    headerDiv.appendChild(bannerFragment);

    // Add header div to player div.
    playerDiv.appendChild(headerDiv);

  }

  /**
   * Loads the page definition either from the file system or from the
   * application resources.
   * */
  private Document getPageDefinitionDocument(final RendererContext context)
      throws DataAccessException {
    // Loads the page definition for the current page and parses it into a DOM document.
    InputStream pageXML = null;
    String pageName = LayoutUtils.getCurrentPageNameWithDefault(context);
    String fileSystem = getProperty(LOAD_FROM_FILESYSTEM_PROPERTY);
    String fileLocation = getProperty(PAGE_LOCATION_PROPERTY);
    String pageResourceName = pageName + PAGE_DEFINITION_EXTENSION;
    // Loads from the file system only when load-from-filesystem is "true" (any case) and
    // page-location is non-empty. For example, location "/pages" and page "Home" give "/pages" +
    // File.separator + "Home.xml".
    if ("true".equalsIgnoreCase(fileSystem) && !StringHelper.isEmpty(fileLocation)) {
    	 	StringBuffer filePath = new StringBuffer(fileLocation).append(File.separator)
          .append(pageResourceName);
      try {
        pageXML = new FileInputStream(filePath.toString());
      } catch (FileNotFoundException e) {
        // A missing file becomes an unchecked exception rather than a DataAccessException.
        throw new RuntimeException(e);
      }
    } else {
      // Otherwise the page is read from the application resources at "<page>.xml/binary".
      pageXML = (InputStream) context.getDataAccessor().getRaw(ClientPaths.APP_RESOURCE_PATH.extendPath(new String[]{pageResourceName + "/binary"}));
    }
    return XmlTools.parseXml(pageXML);
  }
  /**
   * Returns the isDisplay attribute of the element selected by the XPath expression in the given
   * XML text, or null when nothing matches.
   */
  private String getIsDisplayConfig(final String expression,
      final String configDocument)  throws DataAccessException {
    Document document = XmlTools.parseXmlText(configDocument);

    NodeList nodeList = null;
    try {
      nodeList = XmlTools.getXMLNodeList(expression, document);
    } catch (XPathExpressionException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    }
    String isDisplay = null;
    // When several elements match, the last one's isDisplay wins. With no match the result is
    // null. An element without the attribute yields "", and Boolean.parseBoolean treats both as
    // false.
    for (int i = 0; i < nodeList.getLength(); i++) {
      Element element = (Element) nodeList.item(i);
      isDisplay = element.getAttribute("isDisplay");
    }
    return isDisplay;
  }

  /*
   * Returns the boolean flag indicating whether high contrast mode is enabled.
   */
  private boolean isHighContrastMode(final RendererContext context) {
    try {
      Path prefsPath = ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(new String[]{"session", "__o3uprefs"});
      UserPreferences prefs = (UserPreferences)context.getDataAccessor().getRaw(prefsPath);
      // High contrast is on only when the session preference string is "true" in any case. Any
      // JDEException while reading it means off.
      return new Boolean((String)prefs.getUserPreference("high.contrast.enabled"));
    } catch (JDEException ex) {
      // return false if there is an error getting preference
      return false;
    }
  }
}
