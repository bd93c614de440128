/*
 * Builds the container component for a login-factor element. PageParser turns the element's child
 * elements into components, LayoutUtils applies the element's common container values, and the
 * children are added in document order before the "cw-login-factor" style is set.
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

public class LoginFactorLayout extends ComponentLayout {

	public static final String TAG_NAME = "login-factor";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element node, DocumentFragment fragment, RendererContext context, RendererContract contract, ServerInterface si)
			throws Exception {
				
		ContainerBuilder cBuilder = ComponentBuilderFactory.createContainerBuilder();
		// The children are parsed before the builder gets any of them. A child whose tag has no
		// layout, or whose conditional evaluates false, is left out of the list.
		List<Component> components = PageParser.parseLayout(field, node, fragment, context, contract, si);
		LayoutUtils.addCommonContainerValues(node, si, context, cBuilder);


		for(Component c : components) {
			cBuilder.add(c);
		}

		
		cBuilder.setStyle(context.getStyle("cw-login-factor"));
		
		return cBuilder.getComponent();
	}

}
