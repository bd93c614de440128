/*
 * Builds the HTML for a provider details modal into the supplied fragment: a header holding the
 * provider name, a 400px-high wrapper into which every child component is rendered, and a footer
 * of buttons. Button labels and tooltips are looked up from a localized properties bundle and, in
 * bidi mode, wrapped with embedding characters before use. Component parameters supply the header
 * text, the query values in the button scripts, and whether the Get Directions and Refer Me
 * buttons appear. Elements are appended in order (header, wrapper, footer), so the footer always
 * follows the rendered children.
 */
package lanvinia.renderer;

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
import norvora.util.resources.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ProviderModalDetailsMapContainerRenderer extends
    AbstractComponentRenderer {

  /**
   * Bundle name passed to every PlayerUtils.getProperty lookup in render.
   */
  private static final String propertiesFileName = "ProviderServiceModal";

  @Override
  public void render(final Component pComponent,
    final DocumentFragment pFragment, final RendererContext pRendererContext,
    final RendererContract pRendererContract)
    throws ClientException, DataAccessException, PlugInException {

    String closeBtnLabel = PlayerUtils.getProperty(propertiesFileName,
      "Button.Dismiss", pRendererContext);
    String closeBtnToolTip = PlayerUtils.getProperty(propertiesFileName,
      "Button.Dismiss.Tooltip", pRendererContext);
    String getDirectionsToolTip = PlayerUtils.getProperty(propertiesFileName,
      "GET.DIRECTIONS.TOOLTIP", pRendererContext);
    String getDirectionsBtnLabel = PlayerUtils.getProperty(propertiesFileName,
      "GET.DIRECTIONS", pRendererContext);
    String referMeToolTip = PlayerUtils.getProperty(propertiesFileName,
      "REFER.ME.TOOLTIP", pRendererContext);
    String referMeBtnLabel = PlayerUtils.getProperty(propertiesFileName,
      "REFER.ME", pRendererContext);
    String printToolTip = PlayerUtils.getProperty(propertiesFileName,
      "PRINT.TOOLTIP", pRendererContext);
    String printBtnLabel = PlayerUtils.getProperty(propertiesFileName, "PRINT",
      pRendererContext);

    // Wrapping happens here, before any of the eight strings is set as an attribute or text, so
    // every label and tooltip in the output carries the embedding characters when bidi is active.
    if (BidiUtils.isBidi()) {
      closeBtnLabel = BidiUtils.addEmbedingUCC(closeBtnLabel);
      closeBtnToolTip = BidiUtils.addEmbedingUCC(closeBtnToolTip);
      getDirectionsToolTip = BidiUtils.addEmbedingUCC(getDirectionsToolTip);
      getDirectionsBtnLabel = BidiUtils.addEmbedingUCC(getDirectionsBtnLabel);
      referMeToolTip = BidiUtils.addEmbedingUCC(referMeToolTip);
      referMeBtnLabel = BidiUtils.addEmbedingUCC(referMeBtnLabel);
      printToolTip = BidiUtils.addEmbedingUCC(printToolTip);
      printBtnLabel = BidiUtils.addEmbedingUCC(printBtnLabel);
    }

    String serviceID = pComponent.getParameters().get(
      "serviceID");
    String hasMultipleLocations = pComponent.getParameters()
      .get("hasMultipleLocations");
    String providerName = pComponent.getParameters().get(
      "providerName");
    // new Boolean(String) is true only for the text "true" in any letter case; null, "yes" or "1"
    // all give false, so the Refer Me button stays hidden unless acceptReferral is literally
    // "true".
    boolean displayReferMeButton = new Boolean(
      pComponent.getParameters().get("acceptReferral")).booleanValue();

    // Header Information
    Element headerDiv = pFragment.getOwnerDocument().createElement("div");
    headerDiv.setAttribute("class", "provider-modal-header-wrapper");

    Element headerContentDiv = pFragment.getOwnerDocument().createElement(
      "div");
    headerContentDiv.setAttribute("class", "provider-modal-header-content");
    // setTextContent stores the name as a text node, so characters such as < or & in the name are
    // not parsed as markup.
    headerContentDiv.setTextContent(providerName);

    headerDiv.appendChild(headerContentDiv);
    pFragment.appendChild(headerDiv);

    Element wrapperDiv = pFragment.getOwnerDocument().createElement("div");
    // The fixed height gives the child content a definite box to fill, while the width follows the
    // modal.
    wrapperDiv.setAttribute("style", "height: 400px; width: 100%;");
    pFragment.appendChild(wrapperDiv);

    // The cast requires pComponent to be a Container. Each child gets its own fresh fragment so
    // its output stays grouped; appending a DocumentFragment moves its children into wrapperDiv
    // and leaves the fragment empty.
    for (final Component c : (Container) pComponent) {
      final DocumentFragment childFragment = pFragment.getOwnerDocument().createDocumentFragment();
      pRendererContext.render(c, childFragment, pRendererContract);
      wrapperDiv.appendChild(childFragment);
    }

    // start footer w/ buttons
    final DocumentFragment buttonFragment = pFragment.getOwnerDocument().createDocumentFragment();
    final Element footerDiv = pFragment.getOwnerDocument().createElement("div");
    footerDiv.setAttribute("class", "modal-footer");
    // start Button wrapper div
    final Element buttonWrapperDiv = pFragment.getOwnerDocument().createElement("div");
    buttonWrapperDiv.setAttribute("class", "modal-button-wrapper");
    footerDiv.appendChild(buttonWrapperDiv);
    // ======= Dismiss button START =======
    final Element closeButtonDiv = pFragment.getOwnerDocument().createElement("div");
    closeButtonDiv.setAttribute("class", "go-button");
    buttonWrapperDiv.appendChild(closeButtonDiv);
    final Element closeButton = pFragment.getOwnerDocument().createElement("a");
    closeButton.setAttribute("data-dojo-type", "dijit/form/Button");
    closeButton.setAttribute("onclick", "javascript:window.close();");
    closeButton.setAttribute("class",
      "bhv-nav-button buttonLink needsScript-hide-inline");
    closeButton.setAttribute("title", closeBtnToolTip);
    closeButton.setAttribute("href", "#");
    // generate button
    final Element button = RendererUtils.generateButton(pFragment,
      closeBtnLabel);
    closeButton.appendChild(button);
    closeButtonDiv.appendChild(closeButton);
    // ======= Dismiss button END =======
    // Determine whether to render the Get Directions button
    if (!StringUtil.isNullOrEmpty(hasMultipleLocations)) {
      // ======= Get Directions button START =======
      final Element getDirectionsButtonDiv = pFragment.getOwnerDocument().createElement(
        "div");
      getDirectionsButtonDiv.setAttribute("class", "go-button");
      buttonWrapperDiv.appendChild(getDirectionsButtonDiv);
      final Element getDirectionsButton = pFragment.getOwnerDocument().createElement(
        "a");
      getDirectionsButton.setAttribute("data-dojo-type",
        "dijit/form/Button");
      // Both query values go through encodeParam, so a serviceID of "a&b" becomes "a%26b" and
      // cannot start a new parameter. A null value passes through encodeParam unchanged and, by
      // string concatenation, appears in the URL as the text null.
      getDirectionsButton.setAttribute("onclick",
        "openCenteredWindow('PlayerPage.do?&page=GetDirections&serviceID="
            + encodeParam(serviceID) + "&hasMultipleLocations="
            + encodeParam(hasMultipleLocations)
            + "', '565', '565');");
      getDirectionsButton.setAttribute("title", getDirectionsToolTip);
      getDirectionsButton.setAttribute("class",
        "bhv-nav-button buttonLink needsScript-hide-inline");
      getDirectionsButton.setAttribute("href", "#");

      final Element directionsButton = RendererUtils.generateButton(
        pFragment, getDirectionsBtnLabel);
      getDirectionsButton.appendChild(directionsButton);
      getDirectionsButtonDiv.appendChild(getDirectionsButton);
      // Get Directions button END =============
    }
    // Determine whether the Refer Me button should be rendered
    if (displayReferMeButton) {
      // ======= Refer Me button START =======
      final Element referMeButtonDiv = pFragment.getOwnerDocument().createElement(
        "div");
      referMeButtonDiv.setAttribute("class", "go-button");
      buttonWrapperDiv.appendChild(referMeButtonDiv);
      final Element referMeButton = pFragment.getOwnerDocument().createElement(
        "a");
      referMeButton.setAttribute("data-dojo-type", "dijit/form/Button");
      // Same query building as Get Directions, with a different page name and different size
      // arguments passed to openCenteredWindow.
      referMeButton.setAttribute("onclick",
        "openCenteredWindow('PlayerPage.do?page=ReferMe&serviceID="
            + encodeParam(serviceID) + "&hasMultipleLocations="
            + encodeParam(hasMultipleLocations)
            + "', '1450', '680');");
      referMeButton.setAttribute("title", referMeToolTip);
      referMeButton.setAttribute("class",
        "bhv-nav-button buttonLink needsScript-hide-inline");
      referMeButton.setAttribute("href", "#");

      final Element referMeButtonLabel = RendererUtils.generateButton(
        pFragment, referMeBtnLabel);
      referMeButton.appendChild(referMeButtonLabel);
      referMeButtonDiv.appendChild(referMeButton);
      // ======= Refer Me button END =======
    }
    // ======= Print button START =======
    final Element printButtonDiv = pFragment.getOwnerDocument().createElement(
      "div");
    printButtonDiv.setAttribute("class", "go-button");
    buttonWrapperDiv.appendChild(printButtonDiv);
    final Element printButton = pFragment.getOwnerDocument().createElement(
      "a");
    printButton.setAttribute("data-dojo-type", "dijit/form/Button");
    printButton.setAttribute("title", printToolTip);
    printButton.setAttribute("class",
      "bhv-nav-button buttonLink needsScript-hide-inline");
    printButton.setAttribute("onclick", "javascript:window.print()");
    final Element printButtonLabel = RendererUtils.generateButton(
      pFragment, printBtnLabel);
    printButton.appendChild(printButtonLabel);
    printButtonDiv.appendChild(printButton);
    // Appending the fragment moves footerDiv in as a direct child of pFragment, placed after the
    // header and wrapper appended earlier.
    buttonFragment.appendChild(footerDiv);
    pFragment.appendChild(buttonFragment);
    // Print button END =============
  }

  /**
   * Returns null for null input so callers can pass optional parameters straight through;
   * otherwise encodes as application/x-www-form-urlencoded in UTF-8, turning "St Mary" into
   * "St+Mary" and "&" into "%26". UTF-8 is a charset every Java platform must support, so the
   * catch only converts the checked exception into an unchecked one.
   */
  private static String encodeParam(final String value) {
    if (value == null) {
      return null;
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (final UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
