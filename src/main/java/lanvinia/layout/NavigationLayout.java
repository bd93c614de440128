/*
 * Builds the navigation bar. It first registers the "navigation-buttons" page behavior with the
 * rendering context. It then creates a container styled "cw-navigation-bar", copies the element's
 * align attribute into it, and adds the components parsed from its child elements in document
 * order.
 */
package lanvinia.layout;

import lanvinia.util.ServerInterface;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class NavigationLayout extends ComponentLayout {
	
	public static final String TAG_NAME = "navigation";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element node,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {

		PlayerUtils.addPageBehavior("navigation-buttons", context);		
		ContainerBuilder cBuilder = ComponentBuilderFactory.createContainerBuilder();

		cBuilder.setStyle(context.getStyle("cw-navigation-bar"));
		cBuilder.setParameter("align", node.getAttribute("align"));
		
		// Children are parsed against a fresh, empty fragment from the same document instead of
		// the shared one. Any DOM nodes a child layout appends to that fragment therefore stay out
		// of the page fragment.
		DocumentFragment newFragment = fragment.getOwnerDocument().createDocumentFragment();		
		List<Component> buttons = PageParser.parseLayout(field, node, newFragment, context, contract, si);
		
		for(Component button : buttons) {
			cBuilder.add(button);
		}
		
		return cBuilder.getComponent();
	}	
}
