package lanvinia.layout;

import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Base layout component.  It is the base layout object for 
 * all layout objects which create a client component tree.
 *
 */
public abstract class ComponentLayout {

  /**
   * Builds the client components after parsing the XML layout.
   * @param field
   * @param node
   * @param fragment
   * @param context
   * @param contract
   * @param serverInterface
   * @return Component
   */
  public abstract Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception;

  /**
   * Indicates whether or not the layout is a field.  This is used when
   * determining if metadata needs to be provided to the field component.
   * 
   * @return true if component is a field, false otherwise
   */
  public abstract boolean isField();

  /**
   * Indicates whether or not a component layout needs to be iterated.
   * @return false by default
   */
  public boolean isIterator() {
    // This is the default for all layouts. CodeTableLayout also returns false explicitly.
    return false;
  }

  /**
   * Invoked before the tree is rendered. Adds any common attributes to all the nodes in the layout.
   * @param field
   * @param node
   * @param builder
   * @param context
   * @param serverInterface
   * @throws Exception
   */
  public void preRender(Field field, Element node, ComponentBuilder builder,
    RendererContext context, ServerInterface serverInterface)
    throws Exception {

    // getAttribute returns an empty string for an absent attribute, so no parameter is set. The
    // width goes to "colwidth"; FieldLayout also sets it as WIDTH.
    final String width = node.getAttribute(FieldLayout.WIDTH_ATTR);
    if (!StringHelper.isEmpty(width)) {
      builder.setParameter("colwidth", width);
    }

    final String widthUnits = node.getAttribute(FieldLayout.WIDTH_UNITS_ATTR);
    if (!StringHelper.isEmpty(widthUnits)) {
      // Units are upper-cased, so "px" becomes "PX".
      builder.setParameter("WIDTH_UNITS", widthUnits.toUpperCase());
    }
  }
}
