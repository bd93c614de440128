package lanvinia.renderer;

import lanvinia.pageplayer.PagePlayerProperties;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer used to render the banner for the IEG Player
 * 
 **/
public class IEGBannerRenderer extends AbstractComponentRenderer {

  // PROPERTY NAME CONSTANTS

        /** Config properties key constant */
  private final static String PROP_CONFIG_RESOURCE = "config-resource";

        /** Cluster System title key constant  */
  private final static String PROP_SYS_TITLE_PROP = "sys-title-prop";

        /** Cluster Application title key constant */
  private final static String PROP_APP_TITLE_PROP = "app-title-prop";

        /** Cluster Print label key constant */
  private final static String PROP_PRINT_LABEL_PROP = "print-label-prop";

        /** Cluster Print description key constant */
  private final static String PROP_PRINT_DESC_PROP = "print-desc-prop";

        /** IEG System title key constant */          
  private final static String PROP_SYS_TITLE_VALUE = "sys-title";

        /** IEG Application title key constant */
  private final static String PROP_APP_TITLE_VALUE = "app-title";

        /** IEG Print label key constant */
  private final static String PROP_PRINT_LABEL_VALUE = "print-label";

        /** Cluster Button label */
  private final static String PROP_BUTTON_LABEL = "banner-button-label-prop";

        /** Cluster Button description */
  private final static String PROP_BUTTON_DESC = "banner-button-desc-prop";

        /** Cluster Button URL */
  private final static String PROP_BUTTON_URL = "banner-button-url-prop";

  // RENDER METHOD ///
    
  /**
   * {@inheritDoc}
   * The render method is called by the client after it processes the configuration
   * of this class. It will call renderBanner to create the banner. 
   * 
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
        
      renderBanner(component, fragment, context, contract);
  
  }
  
  /**
   * {@inheritDoc}
   * This performs a sanity check on whether the configuration accepted is 
   * correct.
   * 
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {
  
    // Only the literal default keys are required. The -prop keys may be absent, and getString then
    // falls back to these values. The print description and the button keys have no required
    // default.
    return super.acceptConfiguration() && getProperty(PROP_APP_TITLE_VALUE) != null
        && getProperty(PROP_SYS_TITLE_VALUE) != null
        && getProperty(PROP_PRINT_LABEL_VALUE) != null;
  
  }
  
  /**
   * Renders the banner based on the configuration file. It creates a DIV which
   * contains the logo, application/system title and the print button and Log Out
   * when applicable.
   * 
   */
  private void renderBanner(final Component component,
      final DocumentFragment fragment, final RendererContext context,
      final RendererContract contract) throws ClientException,
      DataAccessException, PlugInException {
        
    // The inline script hides the banner when the page is framed, which it detects by the window's
    // location differing from its parent's. It finds the banner by the id 'bannerDiv' set below.
    StringBuffer showBannerBuffer = new StringBuffer();  
    showBannerBuffer.append("var bannerEle = document.getElementById('bannerDiv');");
     
    // Hide the banner if we are in an iframe
    showBannerBuffer.append("if(window.location != window.parent.location) { bannerEle.style.display = 'none'; }");
    
    context.includeScripts("text/javascript", new String[] { showBannerBuffer.toString() });
    
    // Get Document reference for create elements
    final Document ownerDocument = fragment.getOwnerDocument();

    Element bannerDiv = ownerDocument.createElement("div");
    bannerDiv.setAttribute("class", "bannerDiv");
    // Must stay 'bannerDiv', since the script included above looks the element up by this id.
    bannerDiv.setAttribute("id", "bannerDiv");

    Element bannerTable = ownerDocument.createElement("table");
    bannerTable.setAttribute("class", "bannerTable");
    
    Element row = ownerDocument.createElement("tr");
 
    Element logoCell = ownerDocument.createElement("td");
    logoCell.setAttribute("class", "logoCell");
    
    // The logo and its alt text come from the resource resolved for 'ieg-config-properties', not
    // from the renderer's config-resource that getString uses.
    final String resourceName =
        PlayerUtils.getConfigurationResourceName("ieg-config-properties",
            context);
    
    String imageRef = PlayerUtils.getProperty(resourceName, "logo", context);
    // A null or empty logo property leaves the cell without an image. The titles are still added.
    if (imageRef != null && !"".equals(imageRef)) {
      Element logoImg = ownerDocument.createElement("img");
      logoImg.setAttribute("src",
          context.getApplicationResourceURI(imageRef, getLocale()));

      // If the resolved resource has no 'logo.alt', the value from the unresolved
      // 'ieg-config-properties' resource is used instead.
      String fallbackAltText =
          PlayerUtils.getProperty("ieg-config-properties", "logo.alt", context);
      String altText =
          PlayerUtils.getProperty(resourceName, "logo.alt", fallbackAltText,
              context);
      
      // The same text serves as both alt text and tooltip.
      logoImg.setAttribute("alt", altText);
      logoImg.setAttribute("title", altText);

      logoCell.appendChild(logoImg);
    }
    
    // The system title sits in its own span ahead of the application title, which is added as bare
    // text in the cell.
    Element systemSpan = ownerDocument.createElement("span");
    HTMLUtils.appendTextNode(systemSpan, getString(
        PROP_SYS_TITLE_PROP, PROP_SYS_TITLE_VALUE, context));
    logoCell.appendChild(systemSpan);
    
    // Add the application title to the logo cell
    HTMLUtils.appendTextNode(logoCell,
        getString(PROP_APP_TITLE_PROP, PROP_APP_TITLE_VALUE, context));

    row.appendChild(logoCell);
 
    Element menuCell = ownerDocument.createElement("td");
    menuCell.setAttribute("class", "menuCell");

    // The button item is optional and comes before the print item, which is always added.
    Element logoutItem = getButtonMenuItem(ownerDocument, context);
    if (logoutItem != null) {
      menuCell.appendChild(logoutItem);
    }

    Element printItem = getPrintMenuItem(ownerDocument, context);
    menuCell.appendChild(printItem);
 
    row.appendChild(menuCell);
 
    bannerTable.appendChild(row);

    // Add the Table to the DIV 
    bannerDiv.appendChild(bannerTable);
 
    // Add the DIV to the Document Fragment
    fragment.appendChild(bannerDiv);
  
  }

  /**
   * Create the print menu item.
   * 
   * @param ownerDocument document
   * @param context used to get the titles and description for the print option
   * 
   * @return Element with the contents of the print item within the banner
   */
  private Element getPrintMenuItem(Document ownerDocument,
      RendererContext context) {

    Element printItem = ownerDocument.createElement("span");
    Element anchor = ownerDocument.createElement("a");
    // Setup menuItem by setting the class attribute
    printItem.setAttribute("class", "menuItem menuItemPrint");

    // Printing runs in the browser through window.print(), and no request is sent.
    anchor.setAttribute("href", "javascript:window.print()");

    // Add the Print title to the print item

    String printMenuText = getString(PROP_PRINT_LABEL_PROP,
     PROP_PRINT_LABEL_VALUE, context);

    // In bidi mode the label and description pass through BidiUtils.addEmbedingUCC. Otherwise they
    // are used unchanged.
    if (!BidiUtils.isBidi()){
      HTMLUtils.appendTextNode(anchor, printMenuText);
    }
    else{
      HTMLUtils.appendTextNode(anchor,BidiUtils.addEmbedingUCC(printMenuText));
    }    

    // Add the Print description to the anchor
    String printMenuDesc = getString(PROP_PRINT_DESC_PROP, null,
     context);

    // The description has no literal default, so it comes only from the configured resource. A
    // null or empty value leaves the anchor without a title.
    if (printMenuDesc != null && printMenuDesc.length() > 0) {
      if (!BidiUtils.isBidi()){
        anchor.setAttribute("title", printMenuDesc);
      }
      else{
        anchor.setAttribute("title",
            BidiUtils.addEmbedingUCC(printMenuDesc));
      }
    }

    // Add the anchor to printItem
    printItem.appendChild(anchor);

    return printItem;
  }

  /**
   * Creates a menu item for a button if a user other than the public user or
   * a temporary user is logged in. The properties file should specify
   * everything that is required to render the button. <br>
   * If any properties are missing, this method should return null so no button
   * is rendered.
   * 
   * @param ownerDocument The document we are rendering to
   * @param context used to get the titles, description and URL for the button item
   * 
   * @return Element with the contents of an item to render a button
   * @throws DataAccessException
   *           if there was an exception retrieving data during identification
   */
  private Element getButtonMenuItem(Document ownerDocument,
      RendererContext context) throws DataAccessException {

    String buttonMenuText = null;
    String buttonMenuDesc = null;
    String buttonURL = null;

    // These lookups pass null literal names. Any RuntimeException they throw is taken to mean no
    // button is configured.
    try {
      buttonMenuText = getString(PROP_BUTTON_LABEL, null, context);

      buttonMenuDesc = getString(PROP_BUTTON_DESC, null, context);

      buttonURL = getString(PROP_BUTTON_URL, null, context);
    } catch (RuntimeException e) {
      return null; // This means no button configuration was supplied.
    }

    // The user name and temp-user flag are read from session-scoped attributes. Only the exact
    // string "true" marks a temporary user, so "TRUE" or "yes" count as not temporary.
    String currentUser = (String) context
        .getDataAccessor()
        .getRaw(
            ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("session").extendPath(
                "norvora.userName"));

    // Check tempUser indicator
    String tempUserStr = (String) context
        .getDataAccessor()
        .getRaw(
            ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(
                "session").extendPath("norvora.tempUser"));

    // Convert value of <tt>tempUserStr</tt> to boolean
    boolean tempUserInd = (StringHelper.isEmpty(tempUserStr) ? false :
      (tempUserStr.equals("true") ? true : false));

    // Should render the button menu item as long as the parameters are valid, there is a user logged in,
    // the user logged in is not the public user, and they are not a temporary user. 
    
    if (!buttonParametersValid(buttonMenuText, buttonURL)
        || StringHelper.isEmpty(currentUser)
        || currentUser.equals(PagePlayerProperties.getPublicUsername())
        || tempUserInd) {

      // There is no button when the label or URL is missing, no user name is set, the user is the
      // public user, or the user is temporary.
      return null;

    }

    Element buttonItem = ownerDocument.createElement("span");

    // Set up menuItem by setting the class attribute
    buttonItem.setAttribute("class", "menuItem menuItemLogout");

    Element anchor = ownerDocument.createElement("a");
    // The configured URL is used as the href as it stands. The description is optional.
    anchor.setAttribute("href", buttonURL);
    HTMLUtils.appendTextNode(anchor, buttonMenuText);

    if (buttonMenuDesc != null && buttonMenuDesc.length() > 0)
      anchor.setAttribute("title", buttonMenuDesc);

    buttonItem.appendChild(anchor);

    return buttonItem;
  }

  /**
   * Checks the parameters obtained for the button
   *
   * @param buttonMenuText
   *        Text (or message code) to be used as the button label
   *
   * @param buttonURL
   *        URL to redirect to if the button is clicked
   */
  private boolean buttonParametersValid(String buttonMenuText, String buttonURL) {

    // * Checks the parameters obtained as follows:
    // ** all parameters must be set

    boolean status = true;

    // Both the label and the URL must be non-null and non-empty. The description is not checked
    // here.
    if (StringUtil.isNullOrEmpty(buttonMenuText) ||
        StringUtil.isNullOrEmpty(buttonURL)) {
      status = false;
    }

    return status;
  }

  /**
   * Helper method for looking up a configured property.
   * 
   * For example, configuration might look like this:
   * <div><code>
   * &lt;renderer ... &gt;
   * &nbsp; &lt;parameter name='config-resource' value='xyz-application' /&gt;
   * &nbsp; &lt;parameter name='xyz' value='xyz-text' /&gt;
   * &lt;/renderer&gt;
   *
   * // where application properties resource has a property like:
   * xyz-text=This is some xyz text.
   * </code></div>
   * <p>
   * Then to look up <var>xyz-value</var>:
   *
   * <div><code>
   * - value of <code>config-resource</code> gives name of the application
   *   properties resource
   * 
   * - value of <var>dyamicPropertyName</var>
   *   (in this example "xyz") gives name of property
   *   within that resource
   *   
   * - value of <var>literalPropertyName</var>
   *   gives the default value in case no
   *   corresponding property was found
   * </code></div>
   *
   * @param dynamicPropertyName Property containing the name of the property to lookup.
   * @param literalPropertyName The non-dereferenced value of the property to lookup.
   * @param context
   *          rendering context for looking up properties
   *
   * @see PlayerUtils#getConfigurationResourceName
   * @see PlayerUtils#getProperty()
   *
   * @return dereferenced value of xyz attribute
   */
  private String getString(
      final String dynamicPropertyName,
      final String literalPropertyName,
      final RendererContext context) {

    // Worked case for ('app-title-prop', 'app-title'): the renderer parameter app-title-prop names
    // the key to look up in the resource named by config-resource. The renderer parameter
    // app-title is the default when that key is not found.
    final String resourceName =
      PlayerUtils.getConfigurationResourceName(getProperty(PROP_CONFIG_RESOURCE), context);

    final String propertyName = getProperty(dynamicPropertyName);

    return PlayerUtils.getProperty(resourceName, propertyName,
        getProperty(literalPropertyName), context);
  }

}
