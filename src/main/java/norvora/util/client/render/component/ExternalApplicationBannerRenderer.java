package norvora.util.client.render.component;

import norvora.interfaces.CWSecurityHelperPkg.CWSecurityHelper_getUserType_TH;
import norvora.interfaces.CWSecurityHelperPkg.CWSecurityHelper_userHasCWAccount_TH;
import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.tab.ApplicationViewConfig;
import norvora.util.client.tab.BannerMenu;
import norvora.util.client.tab.BannerMenuItem;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.StringUtils;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders an external application banner.
 */
public class ExternalApplicationBannerRenderer
  extends AbstractApplicationComponentRenderer
  implements AppDefinitionXMLTags {

  /**
   * Id to the banner print menu
   */
  private static final String APP_BANNER_PRINT_MENU_ID = "appBannerPrintMenu";

  /** Banner property controlling the settings drop-down arrow */
  private static final String ONEUI_HEADER_PROP_SHOW_SETTINGS_ARROW =
    "showSettingsDropDownArrow";

  /**
   * External application's mode
   */
  private static final String APPLICATION_MODE = "external";

  /** Suffix of the attribute used for configuring Dijit components */
  private static final String DOJO_PROPS = "dojo-props";

  /** Suffix of the attribute holding the Dojo widget type */
  private static final String DOJO_TYPE = "dojo-type";

  /** Prefix for custom html 5 attributes **/
  private static final String HTML5_DATA_TYPE = "data-";

  /** HTML id attribute */
  private static final String ELEMENT_ATTRIBUTE_ID = "id";

  /** Style attribute for custom css settings **/
  private static final String ELEMENT_ATTRIBUTE_STYLE = "style";

  /** Base O-UI header String */
  private static final String ONEUI_HEADER_TYPE = "idx.oneui.Header";

  /** Base O-UI menu type */
  private static final String ONEUI_MENU_TYPE = "idx.oneui.Menu";

  /** Base O-UI menubar type */
  private static final String ONEUI_MENUBAR_TYPE = "idx.oneui.MenuBar";

  /** Norvora banner menu item type */
  private static final String NORVORA_MENUITEM_TYPE =
    "norvora.widget.menu.BannerMenuItem";

  /** Base O-UI popup menu bar item type */
  private static final String ONEUI_POPUPMENUITEM_TYPE =
    "dijit.PopupMenuBarItem";

  /** Base O-UI menu dialog type */
  private static final String ONEUI_MENUDIALOG_TYPE = "idx.oneui.MenuDialog";

  /** Base type of O-UI hover help tooltip */
  private static final String ONEUI_HOVER_HELP_TOOLTIP_TYPE =
    "idx.oneui.HoverHelpTooltip";

  /** Banner primary title property */
  private static final String ONEUI_HEADER_PROP_TITLE = "primaryTitle";

  /** Banner type */
  private static final String ONEUI_HEADER_PROP_TYPE = "primaryBannerType";

  /** Banner type's value */
  private static final String ONEUI_HEADER_PROP_TYPE_VAL = "thick";

  /** Help menu */
  private static final String ONEUI_HEADER_PROP_HELP = "help";

  /** Person Menu */
  private static final String ONEUI_HEADER_PROP_PERSON = "user";

  /** Mega Menu */
  private static final String ONEUI_HEADER_PROP_MEGA = "navigation";

  /** Logo */
  private static final String ONEUI_HEADER_PROP_LOGO_EXISTS = "logoExists";

  /** Scoped attribute path for user preferences */
  private static final Path PREFS_PATH = ClientPaths.SCOPED_ATTRIBUTE_PATH
    .extendPath(new String[] {
      "session", "__o3uprefs"
    });

  // HTML element constants.
  /** HTML div element. */
  private static final String ELEM_DIV = "div";

  /** HTML span element. */
  private static final String ELEM_SPAN = "span";

  /** HTML ordered-list element. */
  private static final String ELEM_ORDEREDLIST = "ol";

  /** HTML list-item element. */
  private static final String ELEM_LISTITEM = "li";

  /** HTML <a> element. */
  private static final String ELEM_A = "a";

  /** JavaScript script element */
  private static final String ELEM_SCRIPT = "script";

  /** Help menu ID */
  private static final String ONEUI_HELP_MENU_ID = "appHelpMenu";

  /** MegaMenu ID */
  private static final String ONEUI_MEGA_MENU_ID = "appMegaMenu";

  /** Menu ID */
  private static final String ONEUI_MENU_ID = "MMMenuID";

  /** Menu Item Class */
  private static final String MENU_ITEM_CLASS = "menuItemClassOUI";

  /** Menu Class */
  private static final String MENU_CLASS = "MenuClassOUI";

  /** Base class which enables custom styling */
  private static final String NORVORA_ONEUI_HEADER_CLASS = "norvoraOneuiHeader";

  /** JavaScript function used to open the linked content */
  private static final String LINKING_METHOD = "displayContent";

  /**
   * Property parameter to enable the substituting with the user's first name
   * and surname.
   */
  private static final String USER_FULL_NAME_PLACEHOLDER = "%user-full-name";

  /**
   * O-UI image to display a base look of the main user menu
   */
  private static final String PERSON_MENU_ICON =
    "ext-banner-user-home.png";

  /**
   * Constants for User Types
   */
  private final String kLinked = "linked";

  /**
   * The value getUserType returns for users the server reports as normal. It is compared with the
   * hidden type of user menu items.
   */
  private final String kStandard = "standard";

 /**
  *  User type reported by the server which is mapped to the standard user type.
  *   @see #getUserType()
  */
  private final String kNormal = "normal";

  /**
   * Special case of four items in the item list to align the icons appropriately in the O-UI plugin
   *
   */
  private final int specialCaseFourItems = 4;

  /**
   * Special case of five items in the item list to align the icons appropriately in the O-UI plugin
   *
   */
  private final int specialCaseFiveItems = 5;

  /**
   * Maximun amount of columns that should be in a O-UI container to create the 3x3 icon layout
   *
   */
  private final int maxColumns = 3;

  /**
   * If a items in the itemlist is larger than the maxSizeItemList
   *    then the the Icon container should be the small version
   *
   */
  private final int maxSizeItemList = 6;

  /**
   * Amount of allowed characters in the title and description for the JAWS12 Crash fix
   *
   */
  private final int maxItemTitleLength = 250;

  /**
   * {@inheritDoc}
   *
   * @throws DataAccessException
   */
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // bannerProperties and javascriptFunctions are filled by each menu renderer in turn and
    // written out only by renderBasicBanner, so that call must stay the last step. The order of
    // the calls also sets the order of the header property entries and of the statements in the
    // header script.
    String appID = null;
    StringBuilder bannerProperties = new StringBuilder();
    StringBuilder javascriptFunctions = new StringBuilder();

    // get user's application ID
    UserPreferences prefs = (UserPreferences) context.getDataAccessor()
      .getRaw(PREFS_PATH);

    // Without user preferences there is no application ID, so rendering stops with the same error
    // code used for a wrong mode.
    if (prefs != null) {
      // get application view configuration from the generated Application
      // definition.
      appID = prefs.getApplicationID();
      // The configuration is read from the application path joined with the user's application ID.
      ApplicationViewConfig appConfig = (ApplicationViewConfig) context
        .getDataAccessor()
        .getRaw(new String[] {
          ClientPaths.APPLICATION_PATH + "/" + appID
        });

      // if a non-external App has somehow been loaded. Throw exception.
      if (!APPLICATION_MODE.equalsIgnoreCase(appConfig.getMode())){
        // The mode is compared ignoring case, so "External" is accepted. Any other mode fails
        // here, before any element is created.
        throw new ClientException(-121810);
      }
      // construct the names of the external application properties file.
      String propertyFile = appID + ".properties";

      // if the external App has a user menu, render it.
      if (isUserMenuRequired()) {

        BannerMenu personMenuConfig = appConfig.getBannerMenu("person");
        if (personMenuConfig != null) {
          renderUserMenu(component, fragment, context, contract, propertyFile,
              bannerProperties, javascriptFunctions, personMenuConfig);

          // getUserType returns null for any type other than linked or normal, so the timeout
          // warning is skipped for those users. Each call makes its own server call, and
          // renderUserMenu makes another.
          if (getUserType() != null) {
            enableTimeoutWarningNotification(javascriptFunctions);
          }
        }
      }
      // if the external App has a help menu, render it.
      if (isHelpMenuRequired()) {
        BannerMenu helpMenuConfig = appConfig.getBannerMenu("help");
        if (helpMenuConfig != null) {
          renderHelpMenu(component, fragment, context, contract, propertyFile,
              bannerProperties, javascriptFunctions, helpMenuConfig);
        }
      }

      // if the external App has a print menu, render it
      BannerMenu printMenuConfig = appConfig.getBannerMenu("print");
      if (printMenuConfig != null) {
            renderPrintMenu(printMenuConfig, fragment, context, bannerProperties, propertyFile,javascriptFunctions);
      }

      // if the external App has a MegaMenu, render it
      BannerMenu megaMenuConfig = appConfig.getBannerMenu("mega");
      if (megaMenuConfig != null){
        renderMegaMenu(component, fragment, context, contract, propertyFile, bannerProperties,megaMenuConfig, javascriptFunctions);
      }
      // render the basic banner elements.
      renderBasicBanner(component, fragment, context, contract, appConfig,
        propertyFile, bannerProperties, javascriptFunctions);

    } else {
      throw new ClientException(-121810);
    }

  }

  /**
   * Create timeout warning notification and enable processing by adding
   * DOJO method.
   *
   * @param javaScriptFunctions - stores JavaScript functions
   */
  private void enableTimeoutWarningNotification(StringBuilder javaScriptFunctions) {
    // All collected functions end up in the header's dojo/method script, so "this" in them refers
    // to the header widget. This one is added only when getUserType reports a linked or normal
    // user.
    javaScriptFunctions.append("NorvoraExternalApp._checkSessionExpired();");
  }
  /**
   * Renders the user banner menu.
   *
   * @param component The external application banner model component.
   * @param fragment The document fragment representing the view of the
   *          component.
   * @param context The renderer context.
   * @param contract The external application banner renderer contract.
   * @param propertyFile Pointer to external App's property file
   */
  private void renderUserMenu(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract, String propertyFile,
    StringBuilder bannerProperties, StringBuilder javaScriptFunctions, BannerMenu personMenuConfig)
    throws ClientException, DataAccessException {

    Document ownerDoc = fragment.getOwnerDocument();

    // Items for the hover card
    ArrayList<BannerMenuItem> itemlist = personMenuConfig.getMenuItems();

    // Get the localized text of the user menu title
    String userName = getLocalizedText(context, personMenuConfig.getTitle(), propertyFile);
    // substitute user name if required and escape any special characters.
    String userMessage = substituteUserName(userName, context);
    // substituteUserName has already substituted the placeholder and XML-escaped the message. This
    // step escapes the result for the single-quoted JavaScript string in the header properties.
    String escUserMessage = JavaScriptEscaper.escapeText(userMessage, true);

    String mainUserMenuIcon = DefaultRendererContext.getConfigImageResourceURI(PERSON_MENU_ICON);
    // insert rendering properties for the user menu
    addBannerProperties(ONEUI_HEADER_PROP_PERSON + ": {" + "message: '"
      + escUserMessage + "', " + "displayImage:'" + mainUserMenuIcon + "'" + "}",
      bannerProperties);

    // setup main user menu link.
    JSONObject userHomeLink = new JSONObject();
    try {
      String safePageID = JavaScriptEscaper.escapeText(personMenuConfig.getPageId(), true);
     userHomeLink.put("pageID", safePageID);
    } catch (JSONException e) {
      throw new ClientException(-121810, e);
    }
    javaScriptFunctions.append("NorvoraExternalApp._setupUserMenuLinking("
      + "this.userNode," + userHomeLink.toString() + ");");

    javaScriptFunctions.append("NorvoraExternalApp._makeUserMenuAccessible("
      + "this.userNode, this.userTextNode);");

    // With no items the header still gets the user message, icon and linking scripts; only the
    // hover card is left out.
    if (!itemlist.isEmpty()) {
      // create User Menu Span
      Element personMenuHoverCard = ownerDoc.createElement(ELEM_SPAN);

      // div that holds the list of hover card links
      Element personMenuLinkHolder = ownerDoc.createElement(ELEM_DIV);

      // create order list that holds all the hover links
      Element orderedListNode = ownerDoc.createElement(ELEM_ORDEREDLIST);

      String hoverCardID = "norvora-extapp_userMenuArrow";
      String linkHolderClass = "norvora-extapp_userHoverMenu_class";
      String lastItemClass = "lastPersonMenuLink";
      String firstItemClass = "firstPersonMenuLink";

      // Passing the fragment as parent makes the hover card a top-level node of the fragment
      // rather than a child of the header. The tooltip reaches its target only through connectId.
      createDojoWidget(personMenuHoverCard, fragment, ONEUI_HOVER_HELP_TOOLTIP_TYPE, null,
          null);
      // Note: set showLearnMore to false to disable tooltip's link component
      personMenuHoverCard.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS,
          "connectId: [\"" + hoverCardID + "\"], " + "showLearnMore: "
              + Boolean.FALSE);
      personMenuLinkHolder.setAttribute("class", linkHolderClass);
      personMenuLinkHolder.appendChild(orderedListNode);
      personMenuHoverCard.appendChild(personMenuLinkHolder);

      // Create script function that sets up the hover card.
      Element userJSFunct = ownerDoc
        .createElement(ELEM_SCRIPT);

      userJSFunct.setAttribute("type", "dojo/method");
      // The dojo/method script runs when the tooltip widget is created, with "this" being that
      // widget.
      String jsCode = "NorvoraExternalApp._setupUserMenuHoverCard(this);";
      personMenuHoverCard.appendChild(userJSFunct);

      userJSFunct.setTextContent(jsCode);

      // Generate links in the User Hover Menu
      // Loop index used for Styling the links in the User Menu
      int count = 1;
      String userType = getUserType();
      int visibleItems = 0;
      for (BannerMenuItem item : itemlist) {
        // The first pass counts the items that will be shown, so the loop below can tell which one
        // is last. This hide test must stay the exact negation of the one in the loop, or the
        // last-item class lands on the wrong item or on none. When userType is null no item is
        // hidden.
        if (item.getHiddenType() == null || !item.getHiddenType().equals(userType)) {
          visibleItems++;
        }
      }
      for (BannerMenuItem item : itemlist) {

        if (item.getHiddenType() != null && item.getHiddenType().equals(userType)) {
          continue;
        }

        // create a div that holds and individual link in the list
        Element personMenuLink = ownerDoc.createElement(ELEM_DIV);

        // create html tags for link
        Element listItemNode = ownerDoc.createElement(ELEM_LISTITEM);

        // count rises only for shown items, so first and last refer to visible positions. With a
        // single visible item only the first class is set, because the else-if skips the last
        // class.
        if (count == 1) {
          listItemNode.setAttribute("class", firstItemClass);
        } else if (count == visibleItems) {
          listItemNode.setAttribute("class", lastItemClass);
        }

        // Get localized text of the menu item and create html tags
        String menuItemName = getLocalizedText(context, item.getTitle(), propertyFile);
        Element anchorElm = ownerDoc.createElement(ELEM_A);
        // The href does nothing, so the anchor stays a link in the page while the surrounding
        // div's onclick handles the click.
        anchorElm.setAttribute("href", "javascript:void(0)");

        personMenuLink.appendChild(anchorElm);
        anchorElm.setTextContent(menuItemName);

        listItemNode.appendChild(personMenuLink);

        // append each item link to the order list
        orderedListNode.appendChild(listItemNode);

        // Item holds the pageID and any parameters that are associated
        // with it
        JSONObject itemLink = createLinkingObject(item, context, propertyFile);

        // add function to item link to open the links in the tabbed display
        // page
        personMenuLink.setAttribute("onclick", LINKING_METHOD + "("
          + itemLink.toString() + ");");

        count++;
      }
    }
  }

  /**
   * Renders the help banner menu.
   *
   * @param component The external application banner model component.
   * @param fragment The document fragment representing the view of the
   *        component.
   * @param context The renderer context.
   * @param contract The external application banner renderer contract.
   * @param propertyFile Pointer to external App's property file
   * @param helpMenuConfig It gets the xml elements from the app definition menu type
   */
  private void renderHelpMenu(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract, String propertyFile,
      StringBuilder bannerProperties, StringBuilder javascriptFunctions,
      BannerMenu helpMenuConfig) throws ClientException {

    // the items of the help menu
    ArrayList<BannerMenuItem> itemlist = helpMenuConfig.getMenuItems();

    if (!itemlist.isEmpty()) {

      Document ownerDoc = fragment.getOwnerDocument();

      // Container element
      Element helpMenuHolder = ownerDoc.createElement(ELEM_DIV);

      // Style element classes
      String baseHelpIconClass = "helpItemIcon";
      String helpItemContainerClass = "HMItemContainer";
      String helpItemContainerRowClass = "HMItemContainerRow";
      String helpItemTitleClass = "HMtitle";
      String helpItemDescClass = "HMdesc";

      // create help menu widget
      createDojoWidget(helpMenuHolder, fragment, ONEUI_MENU_TYPE,
          ONEUI_HELP_MENU_ID, MENU_CLASS);

      // add the custom class when the menu opens
      helpMenuHolder.setAttribute("onOpen", "NorvoraExternalApp._addHelpMenuCustomClass()");
      // The holder is hidden in the page. It is referenced only by its id, through the help
      // property added at the end of this method.
      helpMenuHolder.setAttribute(ELEMENT_ATTRIBUTE_STYLE, "display:none");

      // determine if the list size is the special case on how the layout
      // should be structured
      boolean specialCase = false;
      // With four or five items the column keeps counting from 0 to 4 and the row stays 0, so all
      // items share one row; getLastRowNumber returns 0 for these sizes to match.
      if (itemlist.size() == specialCaseFourItems
          || itemlist.size() == specialCaseFiveItems) {
        specialCase = true;
      }
      // Column and Row position variables to help style the items
      int columnNum = 0;
      int rowNum = 0;
      // get the last row number for the item list
      int lastRowNum = getLastRowNumber(itemlist);
      for (BannerMenuItem item : itemlist) {

        // Create elements
        Element helpMenuItem = ownerDoc.createElement(ELEM_DIV);
        Element itemContainerDiv = ownerDoc.createElement(ELEM_DIV);
        Element itemTitleDiv = ownerDoc.createElement(ELEM_DIV);
        Element itemDescDiv = ownerDoc.createElement(ELEM_DIV);

        // create basic style class names
        StringBuilder helpIconClass = new StringBuilder();
        helpIconClass.append(baseHelpIconClass);

        // Code to change row position if more than 3 items per row
        // unless it is special case
        if (!specialCase && columnNum == maxColumns) {
          columnNum = 0;
          ++rowNum;
        }
        // Initialize Help Menu Item
        String icon = getLocalizedText(context, item.getIcon(), propertyFile);
        String iconURI = DefaultRendererContext.getConfigImageResourceURI(icon);

        createDojoWidget(helpMenuItem, helpMenuHolder,
            NORVORA_MENUITEM_TYPE, null, MENU_ITEM_CLASS);
        JSONObject helpMenuObj = createLinkingObject(item, context,
            propertyFile);
        helpMenuItem.setAttribute("onclick", LINKING_METHOD + "("
            + helpMenuObj.toString() + ");");
        // check the size of items the size of the icon container
        // big for lists of fewer than six items
        // small for lists with six or more items
        helpIconClass
            .append(itemlist.size() < maxSizeItemList ? " MegaMenuIconSize_Big"
                : " MegaMenuIconSize");

        // stop first row from being cut off in the O-UI renderer
        if (rowNum == 0) {
          helpIconClass.append(" MegaMenuIcon_firstRow");
        }

        helpMenuItem.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS, "column: "
            + columnNum + ", iconClass: '" + helpIconClass
            + "', iconSrc: '" + iconURI + "'");

        // make sure that the last row container has the class
        // lastItemContainerOUI
        if (rowNum == lastRowNum) {
          itemContainerDiv.setAttribute("class",
              helpItemContainerClass + " " + helpItemContainerRowClass
                  + rowNum + " lastItemContainerOUI");
        } else {
          itemContainerDiv.setAttribute("class",
              helpItemContainerClass + " " + helpItemContainerRowClass
                  + rowNum);
        }
        // Render out the title and description

        String itemTitleStr = getLocalizedText(context, item.getTitle(),
            propertyFile);
        String itemDescStr = getLocalizedText(context, item.getText(),
            propertyFile);

        // title tooltip and title
        itemTitleDiv.setTextContent(itemTitleStr);
        itemTitleDiv.setAttribute("title", itemTitleStr);
        itemTitleDiv.setAttribute("class", helpItemTitleClass);

        // create description area of item
        itemDescDiv.setTextContent(itemDescStr);
        itemDescDiv.setAttribute("title", itemDescStr);
        itemDescDiv.setAttribute("class", helpItemDescClass);

        helpMenuItem.appendChild(itemContainerDiv);

        // JAWS12 Crashes at the following cases:
        // title character length is over 250
        // title + description is over character length 250
        if (itemTitleStr.length() > maxItemTitleLength
            || itemDescStr.length()
                + itemTitleStr.length() > maxItemTitleLength) {

          // implementJAWS12CrashFix copies the onclick attribute into its onClick override, so the
          // onclick set above must already be on helpMenuItem; calling it earlier would leave the
          // override without the link call.
          implementJAWS12CrashFix(fragment, helpMenuItem, itemTitleDiv,
              itemDescDiv);
        }
        // Determine the size of the container based on the number of items in
        // the item list
        applyItemStyleSize(itemTitleDiv, itemDescDiv, itemlist);

        itemContainerDiv.appendChild(itemTitleDiv);
        itemContainerDiv.appendChild(itemDescDiv);

        ++columnNum;
      }

      javascriptFunctions.append("NorvoraExternalApp._makeHelpMenuAccessible("
          + "this._helpNode);");

      // Create script function that resets the menu's close flag.
      Element userJSFunct = ownerDoc.createElement(ELEM_SCRIPT);
      userJSFunct.setAttribute("type", "dojo/method");
      String jsCode = "this.shouldNotClose=false;";
      // The dojo/method script runs when the menu widget is created and clears shouldNotClose on
      // it.
      helpMenuHolder.appendChild(userJSFunct);

      userJSFunct.setTextContent(jsCode);

      // insert rendering properties for the Help Menu
      addBannerProperties(ONEUI_HEADER_PROP_HELP + ": '" + ONEUI_HELP_MENU_ID
          + "'", bannerProperties);
      // Both properties are added only when the help menu has items. With an empty list the header
      // gets no help entry.
      addBannerProperties(ONEUI_HEADER_PROP_SHOW_SETTINGS_ARROW + ": "
          + Boolean.FALSE, bannerProperties);
    }

  }

  /**
   * Renders the mega banner menu.
   *
   * @param component The external application banner model component.
   * @param fragment The document fragment representing the view of the
   *          component.
   * @param context The renderer context.
   * @param contract The external application banner renderer contract.
   * @param propertyFile Pointer to external App's property file
   * @param bannerProperties The banner's attributes, such as id and propertys
   * @param megaMenuConfig It gets the xml elements from the app definition menu type
   */
  private void renderMegaMenu(Component component,
      DocumentFragment fragment, RendererContext context,
      RendererContract contract, String propertyFile,
      StringBuilder bannerProperties, BannerMenu megaMenuConfig, StringBuilder javaScriptFunctions)
      throws DataAccessException, ClientException {

    Document ownerDoc = fragment.getOwnerDocument();

    // Creates the html elements for the dojo widget components
    Element oneuiMenuBar = ownerDoc.createElement(ELEM_DIV);
    Element megaMenuTitle = ownerDoc.createElement(ELEM_SPAN);
    Element dijitPopupMenu = ownerDoc.createElement(ELEM_DIV);
    Element oneuiMenuDialog = ownerDoc.createElement(ELEM_DIV);
    Element oneuiMenu = ownerDoc.createElement(ELEM_DIV);

    // Create item list and item container
    ArrayList<BannerMenuItem> itemlist = megaMenuConfig.getMenuItems();

    // When there are no items, the elements created above are never attached and no navigation
    // property is added.
    if (itemlist.isEmpty()) {
      return;
    }

    // create javascript code which makes the MegaMenu accessible
    javaScriptFunctions.append("NorvoraExternalApp._makeMegaMenuAccessible("
        + "this.navigation);");

    // Styling and Dojo ID variables
    String menuBarClass = "menubarClassOUI";
    String popupMenuBarClass = "PopupMenuBarItemClassOUI";
    String itemContainerClass = "MMItemContainer";
    String itemContainerRowClass = "MMItemContainerRow";
    String itemTitleClass = "MMtitle";
    String itemDescClass = "MMdesc";
    String baseIconClass = "megaMenuItemIcon";

    // Below is the tag structure for displaying a mega menu with several items
    // <div data-dojo-type="idx.oneui.MenuBar">
    // -----<div data-dojo-type="dijit.PopupMenuBarItem">
    // ------<span>Some Text</span>
    // ------<div data-dojo-type="idx.oneui.MenuDialog">
    // ---------<div data-dojo-type="idx.oneui.Menu">
    // ------------<div data-dojo-type="norvora.widget.menu.BannerMenuItem"
    // data-dojo-props="column: 0, iconClass: ABC, iconSrc: 'images/icon.png'"
    // onclick="loadMegaMenuItem(...);">
    // <div class="MMItemContainer">
    // <div class="MMtitle">Test Title</div>
    // <div class="MMdesc">Test Desc</div>
    // </div>
    // </div>
    // </div>
    // </div>
    // </div>
    // </div>
    //
    // Main Mega Menu Nest
    createDojoWidget(oneuiMenuBar, fragment, ONEUI_MENUBAR_TYPE,
        ONEUI_MEGA_MENU_ID, menuBarClass);
    // Open the menu on click rather than on hover
    oneuiMenuBar.setAttribute("openOnHover","false");
    // Tab index 2 places the menu bar right after the landing link, which gets tabindex 1 in
    // renderBasicBanner.
    oneuiMenuBar.setAttribute("tabindex", "2");
    // Single Menu Item
    if (itemlist.size() == 1) {
      // A single item is rendered as a plain menu bar item with no dialog, so the mega menu's own
      // title is not used. The label comes from the item title, escaped for the single-quoted
      // string.
      BannerMenuItem item = itemlist.get(0);
      Element menuItem = ownerDoc.createElement(ELEM_DIV);
      String title = getLocalizedText(context, item.getTitle(), propertyFile);

      // a single item is rendered directly as a menu bar item
      createDojoWidget(menuItem, oneuiMenuBar, "dijit.MenuBarItem", null, null);
      menuItem.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS, "label: '" + JavaScriptEscaper.escapeText(title, true) + "'");

      // Adds a non-breaking space to the menu bar item
      HTMLUtils.appendNbsp(menuItem);

      // Mega Item holds the pageID and any parameters that are associated with
      // it
      JSONObject megaMenuObj = createLinkingObject(item, context, propertyFile);

      // The comparison is case-sensitive. Any other value, including null, opens the item with
      // loadMegaMenuItem.
      if ("modal".equals(item.getOpenAs())) {
        menuItem.setAttribute("onclick", "loadMegaMenuItemInModal(" + megaMenuObj.toString() + ");");
      } else {
        menuItem.setAttribute("onclick", "loadMegaMenuItem(" + megaMenuObj.toString() + ");");
      }

    } else {
      // sub menu HTML elements with dijit PopupMenuBarItem
      if (isUserMenuRequired()) {
        // The extra userRequiredOUI class marks the popup when a user menu is present.
        // isUserMenuRequired makes another server call here.
        createDojoWidget(dijitPopupMenu, oneuiMenuBar, ONEUI_POPUPMENUITEM_TYPE, null,
            popupMenuBarClass + " userRequiredOUI");
      } else {
      createDojoWidget(dijitPopupMenu, oneuiMenuBar, ONEUI_POPUPMENUITEM_TYPE, null,
          popupMenuBarClass);
      }

      // the popupMenuBarItem need a span node inside for the title
      megaMenuTitle.setTextContent(getLocalizedText(context, megaMenuConfig.getTitle(), propertyFile));
      dijitPopupMenu.appendChild(megaMenuTitle);

      // dialog HTML element
      createDojoWidget(oneuiMenuDialog, dijitPopupMenu, ONEUI_MENUDIALOG_TYPE, null,
          null);

      // container for all the mega menu links
      createDojoWidget(oneuiMenu, oneuiMenuDialog, ONEUI_MENU_TYPE, ONEUI_MENU_ID,
          MENU_CLASS);

      // determine if the list size is the special case on how the layout
      // should be structured
      boolean specialCase = false;
      // Same special case as in the help menu: four or five items stay in row 0 with columns 0 to
      // 4.
      if (itemlist.size() == specialCaseFourItems
          || itemlist.size() == specialCaseFiveItems) {
      specialCase = true;
      }
      // Column and Row position variables to help style the items
      int columnNum = 0;
      int rowNum = 0;

      // Deals with creating each item that is in the itemlist
      for (BannerMenuItem item : itemlist) {
        Element menuItem = ownerDoc.createElement(ELEM_DIV);
        Element itemContainer = ownerDoc.createElement(ELEM_DIV);
        Element itemTitle = ownerDoc.createElement(ELEM_DIV);
        Element itemDesc = ownerDoc.createElement(ELEM_DIV);

        // Style classes used to display Mega Menu
        StringBuilder iconClass = new StringBuilder();
        iconClass.append(baseIconClass);

        // Code to change row position if more than 3 items per row
        // unless it is special case
        if (!specialCase && columnNum == maxColumns) {
          columnNum = 0;
          ++rowNum;
        }
        // Initialize Mega Menu
        String icon = getLocalizedText(context, item.getIcon(), propertyFile);
        String iconURI = DefaultRendererContext.getConfigImageResourceURI(icon);

        createDojoWidget(menuItem, oneuiMenu, NORVORA_MENUITEM_TYPE, null, MENU_ITEM_CLASS);
        JSONObject helpMenuItemLinkObj = createLinkingObject(item, context,
            propertyFile);
        if ("modal".equals(item.getOpenAs())) {
          menuItem.setAttribute("onclick", "loadMegaMenuItemInModal(" + helpMenuItemLinkObj.toString() + ");");
        } else {
          menuItem.setAttribute("onclick", "loadMegaMenuItem(" + helpMenuItemLinkObj.toString() + ");");
        }

        // check the size of items the size of the icon container
        // big for lists of fewer than six items
        // small for lists with six or more items
        iconClass
            .append(itemlist.size() < maxSizeItemList ? " MegaMenuIconSize_Big"
                : " MegaMenuIconSize");

        // stop first row from being cut off in the O-UI renderer
        if (rowNum == 0) {
          iconClass.append(" MegaMenuIcon_firstRow");
        }

        menuItem.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS, "column: " + columnNum + ", iconClass: '"
            + iconClass + "', iconSrc: '" + iconURI + "'");

        // adds an extra property class for the last row of items, because the
        // O-UI renderer adds an extra divider
        if (rowNum == getLastRowNumber(itemlist)) {
          itemContainer.setAttribute("class", itemContainerClass + " "
              + itemContainerRowClass + rowNum + " lastItemContainerOUI");
        } else {
          itemContainer.setAttribute("class", itemContainerClass + " "
              + itemContainerRowClass + rowNum);

        }
        // add the itemContainer to the menuItem
        menuItem.appendChild(itemContainer);

        // Getting the Title and Desc text
        String itemTitleStr = getLocalizedText(context, item.getTitle(), propertyFile);
        String itemDescStr = getLocalizedText(context, item.getText(), propertyFile);

        itemTitle.setAttribute("class", itemTitleClass);
        itemTitle.setTextContent(itemTitleStr);
        itemTitle.setAttribute("title", itemTitleStr);

        itemDesc.setAttribute("class", itemDescClass);
        itemDesc.setTextContent(itemDescStr);
        itemDesc.setAttribute("title", itemDescStr);

        // JAWS12 Crashes at the following cases:
        // title character length is over 250
        // title + description is over character length 250
        if (itemTitleStr.length() > maxItemTitleLength
            || itemDescStr.length()
                + itemTitleStr.length() > maxItemTitleLength) {

          // Same ordering rule as in the help menu: the onclick set above is copied into the
          // onClick override here, so it must be set before this call.
          implementJAWS12CrashFix(fragment, menuItem, itemTitle, itemDesc);
        }
        // Determine the size of the container based on the number of items in
        // the item list
        applyItemStyleSize(itemTitle, itemDesc, itemlist);

        itemContainer.appendChild(itemTitle);
        itemContainer.appendChild(itemDesc);

        ++columnNum;
      }

    }

    // insert rendering properties for the Mega Menu
    addBannerProperties(ONEUI_HEADER_PROP_MEGA + ": " + "'" + ONEUI_MEGA_MENU_ID + "'",
        bannerProperties);

  }

  /**
   * Renders the print menu
   *
   * @param printMenuConfig banner menu object in the application configuration.
   * @param fragment The document fragment representing the view of the
   *        component.
   * @param context The renderer context.
   * @param bannerProperties The banner's attributes, such as id and propertys
   * @param propertyResource Pointer to external App's property file
   * @param javascriptFunctions The banner's functions
   */
  private void renderPrintMenu(BannerMenu printMenuConfig, DocumentFragment fragment,
      RendererContext context, StringBuilder bannerProperties, String propertyResource, StringBuilder javascriptFunctions) {

    // create print menu item
    Element printMenu = fragment.getOwnerDocument().createElement(ELEM_DIV);
    Element printMenuItem = fragment.getOwnerDocument()
        .createElement(ELEM_SPAN);

    // create html elements and place them
    createDojoWidget(printMenu, fragment, ONEUI_MENU_TYPE, null, "print");

    // The id is set here rather than through createDojoWidget. It must stay equal to the settings
    // property added at the end of this method.
    printMenu.setAttribute(ELEMENT_ATTRIBUTE_ID, APP_BANNER_PRINT_MENU_ID);
    printMenu.setAttribute(ELEMENT_ATTRIBUTE_STYLE, "display: none;");

    createDojoWidget(printMenuItem, printMenu, "dijit.MenuItem", null,
        "print");
    printMenuItem.setAttribute("onclick", "NorvoraExternalApp.print()");
    String menuText = getLocalizedText(context, printMenuConfig.getTitle(), propertyResource);

    printMenuItem.setTextContent(menuText);

    // create javascript for print menu
    javascriptFunctions.append("NorvoraExternalApp._makePrintMenuAccessible(" + "this);");

    // insert rendering properties for the print menu
    addBannerProperties("settings: '"
        + APP_BANNER_PRINT_MENU_ID + "'", bannerProperties);
  }

  /**
   * Renders the basic banner elements. For example, the title and logo.
   *
   * @param component The external application banner model component.
   * @param fragment The document fragment representing the view of the
   *          component.
   * @param context The renderer context.
   * @param contract The external application banner renderer contract.
   * @param appConfig The external application's view configuration from the
   *          generated application definition.
   * @param propertyFile Pointer to external App's property file
   * @param bannerProperties The banner's attributes, such as id and propertys
   * @param javaScriptFunctions The banner's script functions
   */
  private void renderBasicBanner(Component component,
      DocumentFragment fragment, RendererContext context,
      RendererContract contract, ApplicationViewConfig appConfig,
      String propertyFile, StringBuilder bannerProperties, StringBuilder javaScriptFunctions)
      throws ClientException, DataAccessException, PlugInException {

    Document ownerDoc = fragment.getOwnerDocument();

    // main banner element and attached class for more css styling if needed
    Element oneuiHeader = ownerDoc.createElement(ELEM_DIV);
    createDojoWidget(oneuiHeader, fragment, ONEUI_HEADER_TYPE, null, NORVORA_ONEUI_HEADER_CLASS);

    // add a dojo/method script holding the collected banner functions.
    HTMLUtils.appendNbsp(oneuiHeader);
    Element jsFunct = ownerDoc.createElement(ELEM_SCRIPT);
    jsFunct.setAttribute("type", "dojo/method");
    oneuiHeader.appendChild(jsFunct);
    // This is added before the text is written out below, so the resize call is the last statement
    // of the header's script.
    javaScriptFunctions.append("NorvoraExternalApp._handleBannerResize(" + "this);");

    // The processing instructions make the transformer write the script text without escaping, so
    // quotes and ampersands in the collected functions reach the browser unchanged.
    jsFunct.appendChild(ownerDoc.createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
    jsFunct.appendChild(ownerDoc.createTextNode(javaScriptFunctions.toString()));
    jsFunct.appendChild(ownerDoc.createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));
    oneuiHeader.appendChild(jsFunct);

    // insert rendering properties for the banner title.
    String landingTitle = getLocalizedText(context,
        appConfig.getLandingPage().getTitle(), propertyFile);
    // Note: the first escaped new line stays a line break in the title, and
    // becomes a space in the tooltip.
    String escLandingTitle = JavaScriptEscaper.escapeText(landingTitle, true)
        .replaceFirst("\\\\n", "\\\\n");

    // Only the first escaped line break is changed. For a title "Ana\nPortal" the visible title
    // keeps the break while the tooltip becomes "Ana Portal". A second line break stays as an
    // escape sequence in the tooltip.
    String tooltipLandingTitle = JavaScriptEscaper.escapeText(landingTitle,
        true).replaceFirst("\\\\n", " ");

    String landingIcon = DefaultRendererContext
        .getConfigImageResourceURI(getLocalizedText(context, appConfig
            .getLandingPage().getIcon(), propertyFile));

    // Set the initial header properties.
    addBannerProperties(ONEUI_HEADER_PROP_TYPE + ": '"
        + ONEUI_HEADER_PROP_TYPE_VAL + "'", bannerProperties);

    // primaryTitle gets a fixed value because the real title markup comes from the
    // _renderPrimaryTitle advice below.
    addBannerProperties(ONEUI_HEADER_PROP_TITLE + ": 'NOT USED'",
        bannerProperties);

    // This attribute is set again at the end of the method with the full property list, which
    // replaces this value.
    oneuiHeader.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS, bannerProperties.toString());

    // Inject the primary title html and primary title for the Dojo widget
    // by wrapping the header's _renderPrimaryTitle.
    String logoScript = "<script type=\"text/javascript\">"
        + "require([\"dojo/aspect\"], function(dojoAspect) {" +
        // Inject the primary title for the header using aspect
        "dojoAspect.around(" + "idx.oneui.Header.prototype, "
        + "\"_renderPrimaryTitle\", function() {" + "return function(domNode) {"
        +
        // Putting our template under the header dojo widget
        "this._injectTemplate(" +
        // primary title container class start tag
        "domNode," + "'"
        + "<li>" +
        // start tag for adding an image for the primary logo
        "<span class=\"idxHeaderPrimaryTitleContainer\">"
        + "<div class=\"idxHeaderPrimaryTitle\">"
        + "<div class=\"extappLogoHolder\">"
        + "<div class=\"idxHeaderPrimaryTitleLogo\" style=\"background:url(\\'"
        + landingIcon + "\\') no-repeat center;\"> " +
        // primary title logo end tag
        "</div>" +
        // inject in the app's text that should appear in the primary title
        "<div>" + "<h1 class=\"idxHeaderPrimaryTitleOrgName\">"
        +
        // make the landing link accessible and easy to identify using
        // it's title and tabindex
        "<a class=\"extappLogoLink\" href=\"javascript:void(0)\""
        + "title=\"" + tooltipLandingTitle + "\" tabindex=\"1\">"
        + escLandingTitle + "</a>" + "</h1>"
        + "</div>" +
        // primary title class end tag
        "</div>" + "</div>" + "</span>" + "</li>'" + ");" + "}" + "});" +
        // primary title aspect end tag
        "});" + "</script>";

    // Injecting our logo Mark up and java script without output escaping.

    fragment.appendChild(ownerDoc.createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
    // The around advice is installed on the Header prototype, so it applies to every
    // idx.oneui.Header on the page. The returned function never calls the original
    // _renderPrimaryTitle, so the default title is replaced entirely.
    fragment.appendChild(ownerDoc.createTextNode(logoScript));
    fragment.appendChild(ownerDoc.createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));

    // insert rendering properties for the logo.
    String logoRequired = appConfig.getLogoRequired();
    // logoRequired is matched ignoring case. Null, or any value other than true or false, falls to
    // the default branch, which keeps the default logo.
    if ("false".equalsIgnoreCase(logoRequired)) {
      // the system default logo needs removing

      // Injecting an empty logo template without output escaping.
      String emptyLogoScript = "<script type=\"text/javascript\">" +
          "require([\"dojo/aspect\"], function(dojoAspect) {" +
          // Inject the logo for the header using aspect
          "dojoAspect.around(" +
          "idx.oneui.Header.prototype, " +
          "\"_renderLogo\", function() {" +
          "return function(domNode) {" +
          // Putting our template under the header dojo widget domNode
          "this._injectTemplate(" +
          "domNode," +
          "'<li class=\"idxHeaderPrimaryAction end\"></li>');"+
          "}"+
          "});" +
          "});"+
      "</script>";

      // Replacing _renderLogo with an empty list item removes the default logo while keeping the
      // header's list structure.
      fragment.appendChild(ownerDoc.createProcessingInstruction(
          "javax.xml.transform.disable-output-escaping", ""));
      fragment.appendChild(ownerDoc.createTextNode(emptyLogoScript));
      fragment.appendChild(ownerDoc.createProcessingInstruction(
          "javax.xml.transform.enable-output-escaping", ""));
      addBannerProperties(ONEUI_HEADER_PROP_LOGO_EXISTS + ": "+ Boolean.FALSE, bannerProperties);
    } else if ("true".equalsIgnoreCase(logoRequired)) {
      String logo = getLocalizedText(context, appConfig.getLogo(), propertyFile);
        // When logoRequired is true but the logo text is null or empty, no template is injected
        // and the default logo stays, yet logoExists is still reported as true.
        if (!StringUtil.isNullOrEmpty(logo)){
          // the following logic overrides the O-UI default padding, margins,
          // width and height around the logo with inline style values.

          // inject the logo from the property file and apply it as the logo image
          String logoIcon;
          // A value containing a slash is used as the image path as it stands; any other value is
          // resolved as a configured image name.
          if (logo.contains("/"))
            // This is the case that the icon should be rendered based on the image
            // resource path provided by external application, i.e. "/en/secure/Help/customerlogo.png"
            logoIcon = logo;
          else
            // The backward compatible case, i.e. "tbpl_standard_customerlogo.png"
            logoIcon = DefaultRendererContext
                .getConfigImageResourceURI(logo);

          // allow user's changes to the logo to modify the Alt text by adding a localized logoAltText property
          // to the view element
          String customLogoAltText = getLocalizedText(context, appConfig.getLogoAltText(), propertyFile);
          String logoAltText;
          if(StringUtils.isNullOrEmpty(customLogoAltText)) {
            // This is used when the custom alt text is null or empty.
            logoAltText = "${_nls.ibmlogo}";
          } else {
            logoAltText = customLogoAltText;
          }

          // Injecting our logo Mark up and java script without output escaping.
          String customLogoScript =
              "<script type=\"text/javascript\">" +
              "require([\"dojo/aspect\"], function(dojoAspect) {" +
              "dojoAspect.around(" +
              "idx.oneui.Header.prototype, \"_renderLogo\", function() {" +
              "return function(domNode) {" +
              "this._injectTemplate(domNode,'" +
              // header logo container class start tag
              "<li class=\"idxHeaderPrimaryAction end\">" +
              "<span>" +
              "<div class=\"idxHeaderLogoBox\" style=\"width:auto;height:auto;padding:0;\">" +
              "<img class=\"idxHeaderLogo\" " +
              "style=\"width:auto;height:auto;margin-top:0;background:none;\" " +
              // The logo onload event handler resizes the banner when the logo is loaded
              "onload=\"NorvoraExternalApp._handleBannerResize();\"" +
              "alt=\"" + logoAltText + "\" " +
              "src=\"" + logoIcon + "\"/>" +
              // header logo box end tag
              "</div>" +
              "</span>" +
              // header logo container class end tag
              "</li>" +
              "'" +
              ");" +
              "}" +
              "});" +
              "});" +
              "</script>";

          // As with the title, the logo markup is written without output escaping so the script
          // reaches the page as is.
          fragment.appendChild(ownerDoc.createProcessingInstruction(
                  "javax.xml.transform.disable-output-escaping", ""));
              fragment.appendChild(ownerDoc.createTextNode(customLogoScript));
              fragment.appendChild(ownerDoc.createProcessingInstruction(
                  "javax.xml.transform.enable-output-escaping", ""));
      }
      addBannerProperties(ONEUI_HEADER_PROP_LOGO_EXISTS + ": "+ Boolean.TRUE, bannerProperties);
    } else {
      // default external banner behaviour.
      addBannerProperties(ONEUI_HEADER_PROP_LOGO_EXISTS + ": "+ Boolean.TRUE, bannerProperties);
    }
    // Re-add the primary header properties now
    // that we have rendered both our new logo and primary title.
    addBannerProperties(ONEUI_HEADER_PROP_TYPE + ": '"
        + ONEUI_HEADER_PROP_TYPE_VAL + "'", bannerProperties);

    // These two keys were already added before the logo branch, so they appear twice in the final
    // list, with the same values in both copies.
    addBannerProperties(ONEUI_HEADER_PROP_TITLE + ": 'NOT USED'",
        bannerProperties);

    // Add the header properties as JSON to our root header object.
    oneuiHeader.setAttribute(HTML5_DATA_TYPE + DOJO_PROPS, bannerProperties.toString());
  }

  /**
   * Single properties to the properties externalBanner String
   *
   * @param property Takes in a individual property that is needed to be added
   * @param bannerProperties Takes in all the properties in the external Banner StringBuilder
   */
  private void addBannerProperties(String property, StringBuilder bannerProperties) {
    if (bannerProperties.length() == 0) {
      bannerProperties.append(property);
    } else {
      // A comma goes only between entries. For example, adding "help: 'appHelpMenu'" and then
      // "showSettingsDropDownArrow: false" gives "help: 'appHelpMenu', showSettingsDropDownArrow:
      // false".
      bannerProperties.append(", " + property);
    }
  }

  /**
   * Calls the CWSecurityHelper interface to determine whether the current
   * user has an account.
   *
   * @return boolean Returns true if a user has the Norvora account.
   * @throws ClientException
   */
  private boolean isUserMenuRequired() throws ClientException {

    boolean isUserRequired = false;

    try {
      CWSecurityHelper_userHasCWAccount_TH th = new CWSecurityHelper_userHasCWAccount_TH();
      th.callServer();
      // Boolean.valueOf gives true only for the text "true" in any case. Null or any other value
      // means no user menu.
      isUserRequired = Boolean.valueOf(th.getFieldValue(0));
    } catch (JDEException e) {
      throw new ClientException(-121810, e);
    }

    return isUserRequired;
  }

  /**
   * Calls the CWSecurityHelper interface to get the current user type.
   *
   * @return userType returns user type string, or null if the type is not
   *         linked or normal
   * @throws ClientException
   */
  private String getUserType() throws ClientException {

    String userType = null;

    try {
      CWSecurityHelper_getUserType_TH th = new CWSecurityHelper_getUserType_TH();
      th.callServer();
      String type = th.getFieldValue(0);

      // Matching ignores case, but the returned value is always the lower-case constant, and
      // renderUserMenu compares it case-sensitively with each item's hidden type. "normal" is
      // returned as "standard", and any other value gives null.
      if (kLinked.equalsIgnoreCase(type)) {
        userType = kLinked;
      } else if (kNormal.equalsIgnoreCase(type)) {
          // Normal users are treated as standard users
          userType = kStandard;
      }
    } catch (JDEException e) {
      throw new ClientException(-121810, e);
    }

    return userType;
  }

  /**
   * Never returns false, because external applications always have
   * a help menu
   *
   * @return boolean Returning whether the help menu is needed
   */
  private boolean isHelpMenuRequired() {
    // Because this is always true, a help menu is rendered whenever the application configuration
    // defines one with items.
    return true;
  }

  /**
   * Renders Dojo/O-UI elements and register their parent-child relationship
   *
   * @param node - The current node that is going to have the class and data-dojo-type
   * @param parent - The Dojo widgets parent element
   * @param widgetType - The widget type
   * @param widgetID - id of the widget if required
   * @param widgetClass - the class of the widget. Remember to check if the value is null.
   */
  private void createDojoWidget(Element node, Node parent, String widgetType, String widgetID, String widgetClass) {

    // initialize data-dojo-type attribute
    setAttribute(node, HTML5_DATA_TYPE + DOJO_TYPE, widgetType);

    // if the user wants to add a widget ID that is an option
    if (widgetID != null) {
      setAttribute(node, ELEMENT_ATTRIBUTE_ID, widgetID);
    }

    // if the user adds a class then the string is not null.
    if (widgetClass != null) {
      setAttribute(node, "class", widgetClass);
    }

    // only attach the node when a parent is given
    if (parent != null) {
      // A null parent leaves the node detached, but every call in this class passes a parent.
      parent.appendChild(node);
    }

  }

  /**
   * Creates the linking object of a menu item.
   *
   * @param item - The individual menu item that has the pageID and any parameters that will create the link
   * @param context - RendererContext
   * @param propertyFile - The external App's property file used to localize the parameter values
   * @return Returns the localized JSONObject that contains the pageID and the parameter(s) associate with the pageID
   */
  private JSONObject createLinkingObject(BannerMenuItem item,
      RendererContext context, String propertyFile)
      throws ClientException {

    JSONObject itemLink = new JSONObject();
    try {
      // The page ID is JavaScript-escaped before it goes into the JSON object. Callers place the
      // object's text inside onclick attributes.
      itemLink.put("pageID", JavaScriptEscaper.escapeText(item.getPageId(),
          true));

      // With no parameters the object holds only pageID. An empty map produces an empty param
      // array.
      if (item.getParameters() != null) {
        JSONArray parametersJsonObject = new JSONArray();

        // Iterating through the parameters in a hashMap
        for (Map.Entry<String, String> parameter : item.getParameters()
            .entrySet()) {

          JSONObject parameterJson = new JSONObject();

          String paramName = parameter.getKey();
          // Only the values are localized; parameter keys are used as given.
          String paramValue = getLocalizedText(context, parameter.getValue(),
              propertyFile);

          parameterJson.put("paramKey", paramName);
          parameterJson.put("paramValue", paramValue);

          // Adding into an array that allows multiple arguments
          parametersJsonObject.add(parameterJson);
        }

        itemLink.put("param", parametersJsonObject);
      }
      return itemLink;
    } catch (JSONException e) {
      throw new ClientException(-121810, e);
    }
  }

  /**
   * If a property value contains a specific macro, substitute in the currently
   * logged in user's first name and surname.
   *
   * @param userMessage The configured user menu link message.
   * @param context The renderer context.
   *
   * @return The parsed and substituted message.
   * @throws DataAccessException Thrown if the raw values cannot be fetched
   *           from the scoped attribute repository.
   */
  private String substituteUserName(String userMessage,
    RendererContext context) throws DataAccessException {

    String returnValue = userMessage;

    // When the placeholder is absent or no preferences are stored, the message is returned without
    // substitution, but it is XML-escaped in every case.
    if (userMessage.indexOf(USER_FULL_NAME_PLACEHOLDER) != -1) {
      UserPreferences prefs = (UserPreferences) context.getDataAccessor()
        .getRaw(PREFS_PATH);

      if (prefs != null) {
        StringBuffer userFullName = new StringBuffer();

        String firstName = prefs.getUserFirstName();
        String surname = prefs.getUserSurname();

        userFullName.append(firstName);
        // If the first name and surname are equal, the name is written once. For example "Ana" and
        // "Ana" give "Ana", while "Ana" and "Silva" give "Ana Silva".
        if (!firstName.equals(surname)) {
          userFullName.append(" ");
          userFullName.append(surname);
        }
        returnValue = userMessage.replaceAll(USER_FULL_NAME_PLACEHOLDER,
          userFullName.toString());
      }
    }

    return XMLEscaper.escapeXML(returnValue);
  }

  /**
   * This method is to encapsulate out the JAWS12 Crash Fix
   *
   * @param fragment The document fragment representing the view of the
   *        component.
   * @param menuItem The menu item document object model
   * @param itemTitle The item title document object model
   * @param itemDesc The item description document object model
   */
  private void implementJAWS12CrashFix(DocumentFragment fragment, Element menuItem, Element itemTitle, Element itemDesc) {

    Document ownerDoc = fragment.getOwnerDocument();

    // Scope of this JAWS fix relies on css
    // JAWS crashes when the length of characters for the event is over
    // 250
    if (itemTitle.getTextContent().length() > maxItemTitleLength) {
      // Only the part over the limit gets the extra class: the title when it alone exceeds 250,
      // the description when title plus description exceed 250. The class is appended to the
      // existing one, so the title and description classes must be set before this runs.
      itemTitle.setAttribute("class",
          itemTitle.getAttribute("class") + " wtfoneui");
    }
    if (itemDesc.getTextContent().length()
        + itemTitle.getTextContent().length() > maxItemTitleLength) {
      itemDesc.setAttribute("class",
          itemDesc.getAttribute("class") + " wtfoneui");
    }

    // Override default dojo onClick function
    Element clickFunct = ownerDoc.createElement(ELEM_SCRIPT);
    clickFunct.setAttribute(HTML5_DATA_TYPE + "dojo-event", "onClick");
    clickFunct.setAttribute("type", "dojo/method");
    menuItem.appendChild(clickFunct);

    // On IE8 prevent the JAWS crash, then run the item's onclick code.
    String onClick = "if (dojo.isIE == 8) {"
        + "NorvoraExternalApp._preventJAWSCrashClick(this.domNode);"
        + "}" + menuItem.getAttribute("onclick");

    // The override runs the IE8 guard first and then the item's onclick text as it stood at render
    // time; later changes to the onclick attribute are not reflected here.
    clickFunct.appendChild(ownerDoc.createTextNode(onClick));
    // Override default dojo onFocus function
    Element focusFunct = ownerDoc.createElement(ELEM_SCRIPT);
    focusFunct.setAttribute(HTML5_DATA_TYPE + "dojo-event", "onFocus");
    focusFunct.setAttribute("type", "dojo/method");
    menuItem.appendChild(focusFunct);

    // On IE8 prevent the JAWS crash on focus.
    String onFocus = "if (dojo.isIE == 8) {"
        + "NorvoraExternalApp._preventJAWSCrashFocus(this.domNode);"
        + "}";
    focusFunct.appendChild(ownerDoc.createTextNode(onFocus));

    // Override default dojo onBlur function
    Element blurFunct = ownerDoc.createElement(ELEM_SCRIPT);
    blurFunct.setAttribute(HTML5_DATA_TYPE + "dojo-event", "onBlur");
    blurFunct.setAttribute("type", "dojo/method");
    menuItem.appendChild(blurFunct);

    // On IE8 prevent the JAWS crash on blur.
    String onBlur = "if (dojo.isIE == 8) {"
        + "NorvoraExternalApp._preventJAWSCrashBlur(this.domNode);"
        + "}";

    blurFunct.appendChild(ownerDoc.createTextNode(onBlur));
  }

  /**
   * This method applies the correct class style
   * size to the title and description properties
   * for both Mega Menu and Help Menu
   *
   * @param itemTitle The title element with it's style sheet name stored
   * @param itemDesc The description element with it's style sheet name stored
   * @param itemlist The current items in the systems menu list
   */
  private void applyItemStyleSize(Element itemTitle, Element itemDesc, ArrayList<BannerMenuItem> itemlist) {
    // Determine the size of the container based on the number of items in
    // the item list
    if (itemlist.size() <= maxColumns) {
      // One to three items get the xlarge text classes, and four or more all get medium. The
      // callers skip empty lists, so size 0 does not reach this.
      itemTitle.setAttribute("class", itemTitle.getAttribute("class") + " xlarge");
      itemDesc.setAttribute("class", itemDesc.getAttribute("class") + " xlarge");
    } else if (itemlist.size() == specialCaseFourItems) {
      itemTitle.setAttribute("class", itemTitle.getAttribute("class") + " medium");
      itemDesc.setAttribute("class", itemDesc.getAttribute("class") + " medium");
    } else if (itemlist.size() == specialCaseFiveItems) {
      itemTitle.setAttribute("class", itemTitle.getAttribute("class") + " medium");
      itemDesc.setAttribute("class", itemDesc.getAttribute("class") + " medium");
    } else if (itemlist.size() > specialCaseFiveItems) {
      itemTitle.setAttribute("class", itemTitle.getAttribute("class") + " medium");
      itemDesc.setAttribute("class", itemDesc.getAttribute("class") + " medium");
    }
  }

  /**
   * Gets the last row number. Special case is addressed.
   *
   * @param itemlist Given the list of items this function gets the last row position
   * @return Returns the value of the last row of the items
   */
  private int getLastRowNumber(ArrayList<BannerMenuItem> itemlist) {

    int lastRow = 0;

    // NOTE: this functions only works if the order of the icon box layout does not alter
    // or if the dojo mega menu correctly populates it's menu items in the is order ("10 20 30 11 21 31 ...");
    if (itemlist.size() <= specialCaseFiveItems) {
      // Four and five items are the special case that never wraps, and one to three items fit in
      // one row, so any list of at most five items sits entirely in row 0. This must stay in step
      // with the specialCase checks in renderHelpMenu and renderMegaMenu.
      lastRow = 0;
    } else {
      // Lists of more than five items are laid out three per row
      lastRow = (int) (Math.ceil((double)itemlist.size() / maxColumns) - 1);
    }
    return lastRow;
  }
}
