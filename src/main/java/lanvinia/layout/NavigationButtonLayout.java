/*
 * Turns a nav-button element into a single leaf component styled "cw-navigation-button". Its type,
 * print, name, page and page-type attributes are copied as builder parameters. No children are
 * parsed, so anything nested inside the element is not rendered.
 */
package lanvinia.layout;

import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class NavigationButtonLayout extends ComponentLayout {

	public static final String TAG_NAME = "nav-button";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element node,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {
	
		ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();
		
		cBuilder.setStyle(context.getStyle("cw-navigation-button"));

		// An attribute that is not set is passed on as the empty string, because DOM getAttribute
		// returns "" for it.
		cBuilder.setParameter("type", node.getAttribute("type"));
		cBuilder.setParameter("print", node.getAttribute("print"));
		cBuilder.setParameter("name", node.getAttribute("name"));
		cBuilder.setParameter("page", node.getAttribute("page"));
		cBuilder.setParameter("page-type", node.getAttribute("page-type"));
		
		return cBuilder.getComponent();
	}

}
