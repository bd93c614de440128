/*
 * Builds the container for a login-factors element, styled "cw-login-factors" and carrying the
 * element's common container values. A "factor-count" parameter records how many entries exist at
 * the data path named by the login-factor param, and the child components follow it. Because
 * isIterator returns true, PageParser requires at least one child of this element to have a
 * source, and it renders a child whose source contains "[]" with the field layout.
 */
package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class LoginFactorsLayout extends ComponentLayout {

	public static final String CW_LOGIN_FACTORS_STYLE = "cw-login-factors";
	public static final String TAG_NAME = "login-factors";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element node,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {
		
		ContainerBuilder cBuilder = ComponentBuilderFactory.createContainerBuilder();
		List<Component> components = PageParser.parseLayout(field, node, fragment, context, contract, si);
		cBuilder.setStyle(context.getStyle(CW_LOGIN_FACTORS_STYLE));
		LayoutUtils.addCommonContainerValues(node, si, context, cBuilder);
		
		int count = getFactorCount(node, si, context, cBuilder);

		cBuilder.setParameter("factor-count", Integer.toString(count));
		
		for(Component c : components) {
			cBuilder.add(c);
		}		
				
		return cBuilder.getComponent();
	}

	/**
	 * Uses only the first param child named "login-factor" and resolves its value attribute to a
	 * path through the ServerInterface. A failed count is rethrown as a ClientException with
	 * message LOGIN_FACTOR_DATA.
	 */
	private int getFactorCount(Element node, ServerInterface si, RendererContext context, ContainerBuilder builder) throws ClientException {
		
		List<Element> params = DomUtils.getChildrenByName(node, "param");
		for(Element param : params) {
			String name = param.getAttribute("name");
			String value = param.getAttribute("value");
			
			if("login-factor".equals(name)) {
				
				Path factorPath = si.getPath(value);
				try {
					int count = context.getDataAccessor().count(factorPath);
					return count;
				} catch (DataAccessException e) {
					throw new ClientException(-121616, "LOGIN_FACTOR_DATA", e);
				}
			}
		}
		// No login-factor param was found, so the count falls back to one.
		return 1;
	}

	@Override
	public boolean isIterator() {
		return true;
	}
}
