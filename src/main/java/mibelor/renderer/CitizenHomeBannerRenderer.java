/*
 * Renders the page banner: an outer div holding a title div with rich text and a div of optional
 * print and logout link buttons. Button visibility, text, icons, tooltips and the title all come
 * from page-player properties read through LayoutUtils. Title and button text pass through
 * SecurityUtils.filterACF before they are rendered. render assembles the banner from getTitleText
 * and getButtons, getButtons calls getButton once per enabled button, and setCSSAttributes sets
 * the id and class on each div.
 */
package mibelor.renderer;

import lanvinia.layout.LayoutUtils;
import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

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

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class CitizenHomeBannerRenderer extends AbstractComponentRenderer {
    /**
     * Used as both the id and the class of the outer banner div.
     */
    public static final String STYLE_NAME = "banner-panel";
    private static final String LOGOUT_JSP = "logout.jsp";
    /**
     * Prefix joined to the icon property value to build a relative background-image URL.
     */
    private static final String IMAGES = "Images/";

    public void render(Component component, DocumentFragment fragment, RendererContext context, RendererContract contract) throws ClientException, DataAccessException, PlugInException {
        Element banner = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(banner, STYLE_NAME, STYLE_NAME);

        Element title = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(title, "banner-title", "banner-title");
        Element titleText = getTitleText(fragment, context, contract);
        title.appendChild(titleText);
        banner.appendChild(title);

        Element buttons = getButtons(fragment, context, contract);
        banner.appendChild(buttons);
        fragment.appendChild(banner);
    }

    private Element getButtons(DocumentFragment fragment, RendererContext context, RendererContract contract) throws ClientException, DataAccessException, PlugInException {
        Element buttons = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(buttons, "banner-buttons", "banner-buttons bhv-local-nav");
        // Only the value "true", in any case, enables a button; a missing or different value hides
        // it, and print is always added before logout.
        String displayLogout = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.logout");
        String displayPrint = LayoutUtils.getCPPagePlayerProperty(context, "banner.display.print");
        if ("true".equalsIgnoreCase(displayPrint)) {
            // The print link's href runs the browser's window.print() instead of navigating away.
            Element button = getButton(fragment, context, "print", "javascript:window.print()", contract);
            buttons.appendChild(button);
        }

        if ("true".equalsIgnoreCase(displayLogout)) {
            Element button = getButton(fragment, context, "logout", LOGOUT_JSP, contract);
            buttons.appendChild(button);
        }

        return buttons;
    }

    private Element getButton(DocumentFragment fragment, RendererContext context, String name, String url, RendererContract contract) throws ClientException, DataAccessException, PlugInException {
        Element button = fragment.getOwnerDocument().createElement("div");
        setCSSAttributes(button, "banner-button", "banner-button");
        // Property keys are built from the button name, so "logout" reads banner.logout.icon,
        // banner.logout.text, banner.logout.desc and banner.logout.alt.
        String icon = LayoutUtils.getCPPagePlayerProperty(context, "banner." + name + ".icon");

        Element anchor = fragment.getOwnerDocument().createElement("a");

        String className = "banner-link";
        anchor.setAttribute("href", url);
        String bannerText = LayoutUtils.getCPPagePlayerProperty(context, "banner." + name + ".text");
        // The text is filtered first and then rendered as rich text inside the anchor, so it can
        // contain markup.
        String filteredContent = SecurityUtils.filterACF(bannerText);
        RendererUtil.richTextRenderer(filteredContent, anchor, context, contract);
        // Unlike the link text, the title and alt values are set straight from the properties
        // without filtering.
        anchor.setAttribute("title", LayoutUtils.getCPPagePlayerProperty(context, "banner." + name + ".desc"));
        anchor.setAttribute("alt", LayoutUtils.getCPPagePlayerProperty(context, "banner." + name + ".alt"));
        button.appendChild(anchor);

        // With icon "print.png" the anchor gets style background-image: url('Images/print.png')
        // and class "banner-link banner-icon-link".
        if (!StringHelper.isEmpty(icon)) {
            anchor.setAttribute("style", "background-image: url('" + IMAGES + icon + "')");
            className = className + " banner-icon-link";
        }

        // Class is set after the icon check so that it includes the icon suffix.
        anchor.setAttribute("class", className);
        // Only "home" and "print" get a tab index, 3 and 4; logout and any other name get none.
        if ("home".equals(name)) {
            anchor.setAttribute("TABINDEX", "3");
        } else if ("print".equals(name)) {
            anchor.setAttribute("TABINDEX", "4");
        }
        return button;
    }

    private Element getTitleText(DocumentFragment fragment, RendererContext context, RendererContract contract) throws PlugInException, ClientException, DataAccessException {
        // The title is rendered as a cluster container whose description holds the filtered title
        // text, styled "rich-text".
        ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
        Element titleText = fragment.getOwnerDocument().createElement("div");
        this.setCSSAttributes(titleText, "banner-title-text", "banner-title-text");
        DocumentFragment titleFragment = fragment.getOwnerDocument().createDocumentFragment();
        cBuilder.setStyle(context.getStyle("rich-text"));
        String bannerText = LayoutUtils.getCPPagePlayerProperty(context, "banner.title");
        String filteredContent = SecurityUtils.filterACF(bannerText);
        // In bidi mode the filtered text is passed through BidiUtils.addEmbedingUCC before use.
        if (!BidiUtils.isBidi()) {
            cBuilder.setDescription(filteredContent);
        } else {
            cBuilder.setDescription(BidiUtils.addEmbedingUCC(filteredContent));
        }

        Container richText = (Container)cBuilder.getComponent();
        // Rendered into a separate fragment with the caller's own contract, then moved into the
        // title-text div.
        context.render(richText, titleFragment, contract);
        titleText.appendChild(titleFragment);
        return titleText;
    }

    /**
     * A null element is ignored, and an empty id or class name leaves that attribute unset.
     */
    private void setCSSAttributes(Element element, String id, String className) {
        if (element == null) {
            return;
        } else {
            if (!StringHelper.isEmpty(id)) {
                element.setAttribute("id", id);
            }

            if (!StringHelper.isEmpty(className)) {
                element.setAttribute("class", className);
            }

        }
    }
}
