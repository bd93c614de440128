package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders one div per alert, pairing the alert's image with its message text.
 */
public class TriageResultsAlertRenderer extends AbstractComponentRenderer {
  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.util.client.view.ComponentRenderer#render(norvora.util.client.model.Component, org.w3c.dom.DocumentFragment, norvora.util.client.view.RendererContext, norvora.util.client.view.RendererContract)
   */
  @Override
  public void render(Component component, DocumentFragment documentFragment, RendererContext context,
      RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // The source path comes from the container's first child, which is expected to be the bound
    // field.
    Path sourcePath = getSourcePath(component);

    // Get the alert message
    List<String> messageList = context.getDataAccessor().getList(
        sourcePath.extendPath("alert/text"));

    // Get the location of the icon
    List<String> iconList = context.getDataAccessor().getList(
      sourcePath.extendPath("alert/alertImageLocation"));

    // validate if we have an equal size of message and image list
    if (messageList.size() == 0 || messageList.size() != iconList.size()) {
      // Messages and icons are paired by position. When there are none, or the two counts differ,
      // nothing at all is rendered.
      return;
    }

    // Add the div tags
    for(int i=0; i < messageList.size(); ++i) {
      Element divEle = documentFragment.getOwnerDocument().createElement("div");
      divEle.setAttribute("class", "triageAlert");
      RendererUtil.attachWaiAriaAttr(divEle, "TriageAlert");
      documentFragment.appendChild(divEle);

      Element imageEle = documentFragment.getOwnerDocument().createElement("img");
      // Icon i belongs to message i.
      imageEle.setAttribute("src", iconList.get(i));
      RendererUtil.attachWaiAriaAttr(imageEle, "TriageAlertImage");
      String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
      boolean isRTL = "rtl".equals(htmlDirection);
      // Float and padding sides are mirrored for rtl, so the 20px gap always sits between the
      // image and the text.
      imageEle.setAttribute("style", "vertical-align: middle; " +
          (
            isRTL
            ? "float: right; padding-left: 20px;"
            : "float: left; padding-right: 20px;"
          )
        );
      // The alt is a single space. The message in the span carries the content.
      imageEle.setAttribute("alt", " ");

      Element textEle = documentFragment.getOwnerDocument().createElement("span");
      textEle.setTextContent(messageList.get(i));
      RendererUtil.attachWaiAriaAttr(textEle, "TriageAlertSpan");

      divEle.appendChild(imageEle);
      divEle.appendChild(textEle);
    }
  }

  /**
   * This gets the source path which contains the model information
   * @param component the container whose first child is the bound field
   * @return the field's source path, or null if the first child is not a field
   */
  private Path getSourcePath(Component component) {
    // The component must be a Container with at least one child. An empty list makes get(0) throw
    // IndexOutOfBoundsException.
    Container container = (Container) component;
    Component fieldComponent = container.getComponents().get(0);
    if (fieldComponent instanceof Field) {
      Field aField = (Field) fieldComponent;
      return aField.getBinding().getSourcePath();
    }
    return null;
  }
}
