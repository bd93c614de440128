/*
 * Builds a welcome header for a bound field: a div holding a span with a localized caption and the
 * person's name, plus a second span with the last logon text unless that text contains "0001".
 * Both values come through the context's data accessor, from paths under the field's binding
 * source path.
 */
package mibelor.renderer;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class CitizenHomeWelcomePanelRenderer extends AbstractComponentRenderer {

  private final static String kWelcomePanelCaption = "mibelor.welcome.caption";

  @Override
  public void render(Component component, DocumentFragment fragment, RendererContext context,
      RendererContract contract) throws ClientException, DataAccessException, PlugInException {

    final StringBuffer welcomeText = new StringBuffer();
    // The cast assumes the renderer is only given Field components; any other component type fails
    // here with a ClassCastException.
    final Field field = (Field) component;

    final Document parentDocument = fragment.getOwnerDocument();

    final Element welcomeHeaderElement = parentDocument.createElement("div");
    welcomeHeaderElement.setAttribute("class", "welcomeheaderdiv");

    /** Renders the welcome caption followed by person name **/

    final Element welcomePersonSpanEle = parentDocument.createElement("span");
    welcomeText
        .append(PlayerUtils.getProperty(MibeLorConst.kMibeLorHomePropertyFile, kWelcomePanelCaption, context));
    // The caption and the name are joined by the kSpace constant, so the span reads as caption,
    // separator, then name.
    welcomeText.append(MibeLorConst.kSpace);
    welcomeText.append(
        context.getDataAccessor().get(field.getBinding().getSourcePath().extendPath("/name")));
    welcomePersonSpanEle.setTextContent(welcomeText.toString());
    welcomeHeaderElement.appendChild(welcomePersonSpanEle);

    /** Renders the last logged in date and time of the user **/

    final String lastLogonDateTime = context.getDataAccessor()
        .get(field.getBinding().getSourcePath().extendPath("/last-logged-on"));

    // The check matches "0001" anywhere in the text, and a match leaves the header holding only
    // the welcome span.
    if (!lastLogonDateTime.contains("0001")) {

      final Element lastLogonSpanEle = parentDocument.createElement("span");
      lastLogonSpanEle.setAttribute("class", "lastlogondate");
      lastLogonSpanEle.setTextContent(lastLogonDateTime);

      welcomeHeaderElement.appendChild(lastLogonSpanEle);
    }

    // The div is attached only after both spans are built, so the fragment receives the finished
    // header in one step.
    fragment.appendChild(welcomeHeaderElement);
  }
}
