package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.Path;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This layout component forwards a variable from any data accessor
 * instance bound to the page to the renderer.  The renderer in
 * turn submits a copy of this data back to the server.
 */
public class ForwardLayout extends ComponentLayout {

  /**
   * The tag name for the forward layout.
   */
  public static final String TAG_NAME = "forward";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    // The source path is resolved through the server interface. The target is relative to the
    // field binding.
    Path source = serverInterface.getPath(node.getAttribute("source"));
    Path target = field.getBinding().getTargetPath().extendPath(
        node.getAttribute("target"));
    String name = node.getAttribute("name");

    // The value is read at render time, and the hidden item returns that same value to the server
    // on submit.
    String value = context.getDataAccessor().get(source);

    DocumentFragment hiddenFragment = fragment.getOwnerDocument()
      .createDocumentFragment();

    hiddenFragment.appendChild(LayoutUtils.addHiddenFormItem(target,
      hiddenFragment, context, contract, value));

    // A non-empty name adds a second plain hidden field carrying the same value under that name.
    if (!StringHelper.isEmpty(name)) {
      Element nameHiddenField = DomUtils
        .createHiddenField(fragment.getOwnerDocument(), name, value);
      hiddenFragment.appendChild(nameHiddenField);
    }

    // Both hidden items are returned as a single echo component.
    return LayoutUtils.createEchoComponent(hiddenFragment, context);
  }

  @Override
  public boolean isField() {
    return false;
  }
  
}
