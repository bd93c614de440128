package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import lanvinia.layout.LayoutUtils;
import lanvinia.pageplayer.PagePlayerProperties;
import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.StringUtil;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the banner for logged in users that allows the login/logout functionality.
 *
 */
public class BannerRenderer extends AbstractComponentRenderer {

    /**
     * Used as both id and class of the banner div. The inline script finds the banner by this id.
     */
    public static final String STYLE_NAME = "banner-panel";
    
    private static final String LOGOUT_JSP = "../logout.jsp";
    
    /**
     * Home link target. When an id request parameter is present, it is appended as "&id=".
     */
    private static final String USERHOME_JSP = "ResolvePage.do?page=GoHome";
    
    private static final String LOGIN_JSP = "SetupCheckApplication.jspx"; //$NON-NLS-1$
    
    @Override
    public final void render(final Component component,
            final DocumentFragment fragment, final RendererContext context,
            final RendererContract contract) throws 
            ClientException, DataAccessException, PlugInException {
        
        final StringBuffer showBannerBuffer = new StringBuffer();
        // Hides the banner when the page is loaded inside a frame, detected by the window location
        // differing from its parent's.
        showBannerBuffer.append("var bannerEle = document.getElementById('banner-panel');");
        showBannerBuffer.append("if(window.location != window.parent.location) {bannerEle.style.display = 'none'; }");
        context.includeScripts("text/javascript", new String[] { showBannerBuffer.toString() });
        
        // Create banner container.
        final Element banner = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(banner, STYLE_NAME, STYLE_NAME); 

        final Element title = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(title, "banner-title", "banner-title"); 
        
        // The title is added before the buttons so it comes first in the banner.
        final Element titleText = getTitleText(fragment, context, contract);
        

        // Add the title to the banner
        title.appendChild(titleText);
        banner.appendChild(title);  
        
        // Add the buttons
        final Element buttons = getButtons(fragment, context, contract);
        banner.appendChild(buttons);
         
        fragment.appendChild(banner);
        
    }
    
    /**
     * Retrieves the buttons for the banner.
     * 
     * @param fragment document fragment we are rendering to
     * @param context context object
     * @param contract rendering contract
     * @return an xml element with all of the buttons specified for the banner.
     * @throws ClientException - client error
     * @throws DataAccessException - data access error
     * @throws PlugInException - plug-in error
     */
    private Element getButtons(final DocumentFragment fragment,final RendererContext context,    
            final RendererContract contract)throws ClientException, DataAccessException, PlugInException{
        
        final Element buttons = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(buttons, "banner-buttons", "banner-buttons bhv-local-nav"); 
        
        //Should all of these buttons be displayed
        final String displayLogout = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.logout");
        final String displayPrint = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.print");
        final String displayHome = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.home");
        final String displayLogin = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.login");
        
        String currentPageName = LayoutUtils.getCurrentPageName(context);
        
        // Session user name. A null or empty value means no user is logged in.
        final String currentUser = (String)context.getDataAccessor().getRaw(ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(new String[] {"session"}).extendPath(new String[] {"norvora.userName"}));
        final String tempUserStr  = (String)context.getDataAccessor()
                .getRaw(ClientPaths.SCOPED_ATTRIBUTE_PATH.
                        extendPath(new String[] {"session"}).extendPath(new String[] {"norvora.tempUser"}));
        // Only the exact string "true" marks a temporary user. A missing value or any other value
        // leaves this false.
        boolean tempUserInd = false;
        if(!StringHelper.isEmpty(tempUserStr)){
            tempUserInd = "true".equals(tempUserStr)?true:false;
        }
        
        // Home is hidden on the default page and when the current page name is null.
        if("true".equalsIgnoreCase(displayHome) && !LayoutUtils.getDefaultPageName(context).equals(currentPageName)&&currentPageName!=null){
            final Element button;
            // The current id parameter is passed on to the home link. For example, id 42 gives
            // "ResolvePage.do?page=GoHome&id=42".
            final String playerExecutionID = context.getDataAccessor().get(ClientPaths.PARAM_PATH.extendPath(new String[] {"id"}));
            if (!StringUtil.isNullOrEmpty(playerExecutionID)) {
                button = getButton(fragment, context, "home", USERHOME_JSP + "&id=" + playerExecutionID, "banner-home-button", contract);
            } else {
                button = getButton(fragment, context, "home", USERHOME_JSP, "banner-home-button", contract);
            }
            buttons.appendChild(button);
        }      
        
        if("true".equalsIgnoreCase(displayPrint)){
            final Element button = getButton(fragment, context, "print", "javascript:window.print()", "banner-print-button", contract);
            buttons.appendChild(button);
        }
        
        //If the display login property is true and the user is not logged in or is a temporary user.
        if ("true".equalsIgnoreCase(displayLogin) && (StringHelper.isEmpty(currentUser)||tempUserInd)) {
            final Element button = getButton(fragment, context, "login", LOGIN_JSP, "banner-login-button", contract);
            buttons.appendChild(button);
        }
        
        //If the display logout property is true, the username is populated, it is not the public user,
        //and the user is not a temporary user.
        if("true".equalsIgnoreCase(displayLogout) && !StringHelper.isEmpty(currentUser) && 
                !(currentUser.equals(PagePlayerProperties.getPublicUsername())) && !tempUserInd){
            final Element button = getButton(fragment, context, "logout", LOGOUT_JSP, "banner-logout-button", contract);
            buttons.appendChild(button);
        }
        
        return buttons;
    }
    
    /**
     * Creates a single banner button.
     * 
     * @param fragment document fragment we are rendering to
     * @param context context object
     * @param name name of the button, used to look up its properties
     * @param url link target of the button
     * @param id id of the button element
     * @param contract rendering contract
     * @return an xml element containing the button.
     * @throws ClientException - client error
     * @throws DataAccessException - data access error
     * @throws PlugInException - plug-in error
     */
    private Element getButton(final DocumentFragment fragment,final RendererContext context,    
            final String name, final String url, final String id,final RendererContract contract)throws ClientException, DataAccessException, PlugInException{
        // The id is unique per button, while all buttons share the banner-button class.
        final Element button = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(button, id, "banner-button"); 
        
        final String icon = LayoutUtils.getCPPagePlayerProperty(context, "banner."+name+".icon");
        final Element anchor = fragment.getOwnerDocument().createElement("a");
        
        String className = "banner-link";
        anchor.setAttribute("href", url);
        final String bannerText = LayoutUtils.getCPPagePlayerProperty(context, "banner."+name+".text");
        
        // The link text is passed through filterACF before it is rendered as rich text.
        final String filteredBannerText =  SecurityUtils.filterACF(bannerText);
        RendererUtil.richTextRenderer(filteredBannerText, anchor, context, contract);
        
        anchor.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(context, "banner."+name+".desc"));
        button.appendChild(anchor);
        // When an icon is configured, the link shows it as a background image and gains the
        // banner-icon-link class.
        if(!StringHelper.isEmpty(icon)){
            anchor.setAttribute("style", "background-image:url("+
                    context.getApplicationResourceURI(icon, getLocale())+")");
            
            className += " banner-icon-link";
        }
        anchor.setAttribute("class", className);
        
        // Only home and print get fixed tab indexes, 3 and 4. Login and logout keep the default
        // tab order.
        if("home".equals(name)){
            anchor.setAttribute("TABINDEX", "3");
        } else if("print".equals(name)){
            anchor.setAttribute("TABINDEX", "4");
        }
        
        return button;
    }
    
    /**
     * Retrieve the text for the banner title. Render it as a rich text field.
     * 
     * @param fragment document fragment we are rendering to
     * @param context context object
     * @param contract rendering contract
     * @return xml element containing the title
     * @throws ClientException - client error
     * @throws DataAccessException - data access error
     * @throws PlugInException - plug-in error
     */
    private Element getTitleText(final DocumentFragment fragment, final RendererContext context, 
            final RendererContract contract) throws PlugInException, ClientException, DataAccessException{
        // The title is rendered as a cluster component through the context, so the rich-text style
        // and its renderer apply.
        final ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
        final Element titleText = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(titleText, "banner-title-text", "banner-title-text"); 
    
        final DocumentFragment titleFragment = fragment.getOwnerDocument().createDocumentFragment();
        
        //Some styling for the component
        cBuilder.setStyle(context.getStyle("rich-text"));
        
        //Set the description for the field.
        final String bannerTitle = LayoutUtils.getCPPagePlayerProperty(context, "banner.title");
        final String filteredContent =  SecurityUtils.filterACF(bannerTitle);
        
        // In bidi mode, embedding control characters are added around the filtered title so its
        // direction is kept.
        if (!BidiUtils.isBidi()){
            cBuilder.setDescription(filteredContent);
        }else{
            cBuilder.setDescription(BidiUtils.addEmbedingUCC(filteredContent));
        }
        
        //Get the component and render it using the rendering contract
        final Container richText = (Container)cBuilder.getComponent();
        context.render(richText, titleFragment, contract);
        
        titleText.appendChild(titleFragment);
        
        return titleText;
    }
    
    /**
     * Set the id and class attributes to the element passed into the method
     * 
     * @param element
     * @param id
     * @param className
     */
    private void setCSSAttributes(final Element element, final String id, final String className){
        // A null element is ignored. An empty id or class leaves that attribute unset.
        if(element == null){
            return;
        }
        
        if (!StringHelper.isEmpty(id)) {
            element.setAttribute("id", id);
        }
        
        if (!StringHelper.isEmpty(className)) {
            element.setAttribute("class", className);
        }
    }
}
