package lanvinia.renderer;

import mibelor.renderer.RendererUtil;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders a hidden container with a fixed information line followed by at most one child
 * component.
 */
public class GovernmentServicesRenderer extends AbstractComponentRenderer {

  /**
   * Renders the government services container on the page.
   *
   * @param component the component definition
   * @param documentFragment the document fragment to render the container into
   * @param context the rendering context
   * @param contract the rendering contract
   */

  public void render(final Component component, final DocumentFragment documentFragment,
    final RendererContext context, final RendererContract contract) throws
      ClientException,
      DataAccessException, PlugInException {

	  // The child renders into its own fragment, which is then appended inside the div, so its
	  // output lands within the container.
	  final DocumentFragment subFragment = documentFragment.getOwnerDocument().createDocumentFragment();
	  // Hidden container for the government services
	  Element govServicesDiv = documentFragment.getOwnerDocument().createElement("div");
	  RendererUtil.attachWaiAriaAttr(govServicesDiv,
		      "MapContainer");
	  govServicesDiv.setAttribute("class", "listAndMapContainer");
	  govServicesDiv.setAttribute("id", "govServicesContainer");
	  // Starts hidden through an inline style, which takes precedence over the class styles.
	  govServicesDiv.setAttribute("style", "display: none; ");
	  
	  Element infoSpanEle = documentFragment.getOwnerDocument().createElement("span");
	  RendererUtil.attachWaiAriaAttr(infoSpanEle,
		      "GovernmentInfo");
      infoSpanEle.setAttribute("class", "governmentInfo");
      infoSpanEle.setTextContent("You can also avail of assistance from the State and Government. The buttons below enable you to check your eligibility and apply for benefits.");
      govServicesDiv.appendChild(infoSpanEle);

	    // Only the first child component is rendered
	    final Container container = (Container) component;
	    // Requires a Container, or the cast throws. With no children, only the information text is
	    // rendered. Each iterator() call starts afresh, so next() yields the first child, and any
	    // later children are ignored.
	    if (container.iterator().hasNext()) {
	      context.render(container.iterator().next(), subFragment, contract);
	    }
	    govServicesDiv.appendChild(subFragment);
	  
	  documentFragment.appendChild(govServicesDiv);
  }
}
