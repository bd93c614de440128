package lanvinia.renderer;

import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * <p>
 * Renderer class for rendering different types of navigation buttons.
 * </p>
 * <p>
 * This renderer ensures any controller script required (the controller being
 * navigation-buttons.js) is added. It then manages the position of the
 * navigation buttons within the navigation bar before calling upon the
 * navigation button renderers to render the actual navigation buttons.
 * <p>
 * The navigation bar alignment is swapped for RTL presentation.
 *
 *
 */
public class NavigationRenderer extends AbstractComponentRenderer{

  /**
   * Creates a new DOM Element node containing the required markup.
   *
   * @param component The component to render.
   * @param fragment Parent DOM Element node.
   * @param context Context provides access to rendering functionality.
   * @param contract Information relating to the rendering pass.
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    //Add behaviour to manage navigation buttons as required.
    PlayerUtils.addPageBehavior("navigation-buttons", context);

    final Document ownerDocument = fragment.getOwnerDocument();
    //Get position of the navigation bar
    String align = component.getParameters().get("align");
    // A missing or empty align defaults to "right".
    align = StringHelper.isEmpty(align)?"right":align;

    //get reading direction
    final String htmlDirection = PlayerUtils.getHtmlPresentationDirection(this
      .getLocale());
    //Swap the direction in case of RTL
    if("rtl".equals(htmlDirection))
    {
      // Under RTL, "right" becomes "left", and any other value, including "left", becomes "right".
      align = "right".equals(align)? "left" : "right";
    }

    //Create parent node to contain navigation buttons.
    final Element navBarDiv = ownerDocument.createElement("div");

    //add "float" property to set the position of the buttons
    navBarDiv.setAttribute("style", "float: " + align + ";");

    // Render children.
    for(final Component child: ((Container)component).getComponents())
    {
      // The component must be a Container for the cast in the loop to succeed. Each child renders
      // into its own fragment. Appending that fragment moves its children into the bar and leaves
      // the fragment empty.
      final DocumentFragment childFragment = ownerDocument.createDocumentFragment();
      context.render(child, childFragment, contract);
      navBarDiv.appendChild(childFragment);
    }

    // The bar is added to the parent fragment only after all children have been rendered.
    fragment.appendChild(navBarDiv);

  }

}
