/*
 * Builds a field component for a field-component element and requires a non-empty source
 * attribute. The domain is fixed to CW_FIELD_COMPONENT, a ComponentIterator over the element is
 * stored as the user object, and the source is resolved to the builder's source path.
 */
package lanvinia.layout;

import lanvinia.util.ComponentIterator;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * The field component.  This is the legacy field component and must be
 * treated as a field "component".  It should not be confused with the
 * field widget.
 */
public class FieldComponentLayout extends ComponentLayout {

  public static final String TAG_NAME = "field-component";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

    String source = node.getAttribute("source");

    if (StringHelper.isEmpty(source)) {
      throw new Exception("A field component layout must have an source");
    }

    LayoutUtils.addCommonContainerValues(node, serverInterface, context,
        fBuilder);

    fBuilder.setDomain(context.getDomain("CW_FIELD_COMPONENT"));
    // The user object wraps the field component.
    fBuilder.setUserObject(new ComponentIterator(node, serverInterface));
    
    fBuilder.setSourcePath(serverInterface.getPath(source));
    
    // preRender is taken from whichever layout LayoutFactory maps to this element's tag, so the
    // width parameters follow that layout's rules rather than necessarily this class's.
    LayoutFactory.getComponentLayout(node.getTagName()).preRender(field,
      node, fBuilder, context, serverInterface);

    // With no binding target path, no target is set; otherwise a non-empty target attribute
    // extends the binding path, and an empty one reuses the binding path as it is.
    if (field.getBinding().getTargetPath() != null) {
      if (!StringHelper.isEmpty(node.getAttribute("target"))) {
        fBuilder.setTargetPath(field.getBinding().getTargetPath().extendPath(
          node.getAttribute("target")));
      } else {
        fBuilder.setTargetPath(field.getBinding().getTargetPath());
      }
    }

    return fBuilder.getComponent();
  }

  @Override
  public boolean isField() {
    return true;
  }
}
