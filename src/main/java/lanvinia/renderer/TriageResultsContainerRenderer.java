/*
 * Renders a triage results container as a hidden zoom warning, a shadowed wrapper holding each
 * nested component's output, and a Dojo dialog holder, then publishes a dialog id to page scripts.
 * render appends these to the fragment in that order. It also registers display-hide-div.js and an
 * inline script that defines PROVIDER_MODAL_DIALOG_ID. The dialog title, the dismiss button label
 * and the zoom warning text come from the ServiceProviders properties. addZoomWarning is public
 * and static, so other renderers can add the same warning to their own fragments.
 */
package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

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

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class TriageResultsContainerRenderer extends
  AbstractComponentRenderer {

  /**
   * Value assigned to the PROVIDER_MODAL_DIALOG_ID script variable at the end of render.
   */
  public static final String providerModalDivID = "provider-modal-dialog-div";
  /**
   * Base name for every property lookup in this class, including those in addZoomWarning.
   */
  private static final String propertiesFileName = "ServiceProviders";

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.util.client.view.ComponentRenderer#render(norvora.util.client.model
   * .Component, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Script that shows and hides the zoom warning
    context.includeScriptURIs("text/javascript", new String[] {
      "../jscript/lanvinia/display-hide-div.js"});

    // Add warning message
    addZoomWarning(fragment, context);

    // The shadow div is appended right after the zoom warning, so the warning comes first in the
    // output.
    Element shadowDivEle = fragment.getOwnerDocument().createElement(
        "div");
    shadowDivEle.setAttribute("class", "recommendations-shadow");
    RendererUtil.attachWaiAriaAttr(shadowDivEle, "Recommendations");

    Element wrapperDivEle = fragment.getOwnerDocument().createElement(
        "div");
    wrapperDivEle.setAttribute("class", "recommenations-wrapper");
    RendererUtil.attachWaiAriaAttr(wrapperDivEle, "RecommendationsWrapper");
    shadowDivEle.appendChild(wrapperDivEle);
    fragment.appendChild(shadowDivEle);

    // Render the nested components into the wrapper div
    DocumentFragment subFragment = fragment.getOwnerDocument()
      .createDocumentFragment();

    // The component must be a Container. Nested components render in iteration order into a side
    // fragment, which is then moved into the wrapper with one append.
    Container container = (Container) component;
    for (Component nestedComponent : container) {
      context.render(nestedComponent, subFragment, contract);
    }

    wrapperDivEle.appendChild(subFragment);

    // Holder of the modal dialog DIV
    Element messageContainerDiv = fragment.getOwnerDocument()
      .createElement("div");
    // The dismiss button's onclick looks up this id with dijit.byId, so the two strings must stay
    // equal.
    messageContainerDiv.setAttribute("id", "message-container-div");
    messageContainerDiv.setAttribute("title", PlayerUtils.getProperty(
      propertiesFileName, "Address.Modal.Title", context));
    // data-dojo-type marks the div for Dojo's parser to turn into a dijit Dialog.
    messageContainerDiv.setAttribute("data-dojo-type",
      "dijit/Dialog");
    fragment.appendChild(messageContainerDiv);

    // Modal DIV
    Element messageDiv = fragment.getOwnerDocument()
      .createElement("div");
    messageDiv.setAttribute("id", "message-div");
    messageDiv.appendChild(fragment.getOwnerDocument().createComment(" placeholder "));
    messageContainerDiv.appendChild(messageDiv);

    // set style for button div
    final String htmlDirection =
      PlayerUtils.getHtmlPresentationDirection(getLocale());
    final boolean isRTL = "rtl".equals(htmlDirection);
    Element buttonHolderDiv = fragment.getOwnerDocument()
      .createElement("div");
    // The button holder floats to the line end: left when the direction is rtl, right otherwise.
    buttonHolderDiv.setAttribute("style",
      "float: " + (isRTL ? "left" : "right") + "; padding-bottom: 10px");
    messageContainerDiv.appendChild(buttonHolderDiv);

    // add the dismiss button with the on click event.
    Element buttonDiv = fragment.getOwnerDocument()
      .createElement("button");
    buttonDiv.setAttribute("data-dojo-type", "dijit.form.Button");
    buttonDiv.setAttribute("onclick",
      "dijit.byId('message-container-div').hide();");
    HTMLUtils.appendText(buttonDiv, PlayerUtils.getProperty(
      propertiesFileName, "Address.Modal.Dismiss", context));
    buttonHolderDiv.appendChild(buttonDiv);
    // Deal with bidi neighbour interference
    if (BidiUtils.isBidi()) {
      // In bidi mode the button's text direction is set explicitly on the element.
      BidiUtils.setTextDirForElement(buttonDiv);
    }
    // Expose the provider modal dialog id to the page scripts
    StringBuffer scriptText = new StringBuffer();
    // Emits var PROVIDER_MODAL_DIALOG_ID = 'provider-modal-dialog-div'; as inline script text.
    scriptText.append(
      "var PROVIDER_MODAL_DIALOG_ID = '" + providerModalDivID + "';");
    context.includeScripts("text/javascript",
      new String[] {scriptText.toString()});
  }

  /**
   * Builds the zoom warning div with an icon and localized text, hides it with an inline display:
   * none, and appends it to the fragment.
   */
  public static void addZoomWarning(DocumentFragment fragment,
    RendererContext context) {
    Element zoomWarningDivEle = fragment.getOwnerDocument().createElement(
        "div");
    zoomWarningDivEle.setAttribute("class", "triageZoomWarning");
    zoomWarningDivEle.setAttribute("id", "zoom-warning_div");
    // attachWaiAriaAttr throws checked exceptions that this method does not declare. They are
    // rethrown as an unchecked DOMException with NAMESPACE_ERR that carries the original message.
    try {
      RendererUtil.attachWaiAriaAttr(zoomWarningDivEle, "TriageZoomWarning");
    } catch (ClientException e) {
      throw new DOMException(DOMException.NAMESPACE_ERR, e.getMessage());
    } catch (DataAccessException e) {
      throw new DOMException(DOMException.NAMESPACE_ERR, e.getMessage());
    }
    // Add the message
    Element imgEle = fragment.getOwnerDocument().createElement("img");
    imgEle.setAttribute("src", "../Images/icon_zoom.png");
    imgEle.setAttribute("alt", " ");
    imgEle.setAttribute("style", "vertical-align: middle; float: left; padding-right: 20px;");
    
    Element textEle = fragment.getOwnerDocument().createElement("span");
    try {
      RendererUtil.attachWaiAriaAttr(textEle, "TriageZoom");
    } catch (ClientException e) {
      throw new DOMException(DOMException.NAMESPACE_ERR, e.getMessage());
    } catch (DataAccessException e) {
      throw new DOMException(DOMException.NAMESPACE_ERR, e.getMessage());
    }
    textEle.setTextContent(PlayerUtils.getProperty(
      propertiesFileName, "Zoom.Past.Min.Level.Text", context));
     
    // Set display: none
    zoomWarningDivEle.setAttribute("style", "display: none;");

    // The image is appended before the text, so the icon sits to the left of the message.
    zoomWarningDivEle.appendChild(imgEle);
    zoomWarningDivEle.appendChild(textEle);
    fragment.appendChild(zoomWarningDivEle);
  }
}
