/*
 * Builds the component for a login element as a cluster builder styled "login", not the plain
 * container builder the other layouts here use. It holds the components PageParser makes from the
 * element's child elements, in document order. Unlike the login-factor layouts, it applies no
 * common container values from the element.
 */
package lanvinia.layout;

import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class LoginPanelLayout extends ComponentLayout {

	public static final String TAG_NAME = "login";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element element,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {

		ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
		
		cBuilder.setStyle(context.getStyle("login"));
		
		List<Component> children = PageParser.parseLayout(field, element, fragment, context, contract, si);
		
		for(Component child : children) {
			cBuilder.add(child);
		}
	
		return cBuilder.getComponent();
	}

}
