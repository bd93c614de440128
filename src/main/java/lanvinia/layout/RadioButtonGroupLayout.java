/*
 * Renders a radiobutton-container element as raw markup. A div with classes
 * "radiobutton-container-div bhv-select-list" receives one radio per radiobutton child, and the
 * div is wrapped as an echo component through LayoutUtils. Each radio in the group binds to the
 * same target path, the field's target path extended with "/ans/" and the container's id. Each
 * radio passes its own radiobutton id as its value. The radio's label text comes from its title
 * child through player resources.
 */
package lanvinia.layout;

import lanvinia.util.DomUtils;
import lanvinia.util.ServerInterface;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.Path;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class RadioButtonGroupLayout extends ComponentLayout {

	public final static String TAG_NAME = "radiobutton-container";
	public final static String RADIOBUTTON_TAG = "radiobutton";
	
	@Override
	public boolean isField() {
		return false;
	}

	@Override
	public Component getComponent(Field field, Element radiobuttonContainer,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {
		
		Element container = fragment.getOwnerDocument().createElement("div");
		container.setAttribute("class", "radiobutton-container-div bhv-select-list");
		// The radios are gathered in a separate fragment and appended to the div in one step,
		// which keeps them in child order.
		DocumentFragment containerFragment = fragment.getOwnerDocument().createDocumentFragment();
		
		String rbContainerId = radiobuttonContainer.getAttribute("id");
		
		List<Element> radiobuttons = DomUtils.getChildrenByName(radiobuttonContainer, RADIOBUTTON_TAG);
		
		for(Element radiobutton : radiobuttons) {
			 addRadioButton(field, radiobutton, rbContainerId, containerFragment, context, contract);
		}
		container.appendChild(containerFragment);
		
		return LayoutUtils.createEchoComponent(container, context);
	}
	
	private void addRadioButton(Field field, Element radiobutton, String rbContainerId, DocumentFragment fragment, RendererContext context, RendererContract contract) throws Exception {
		
		Element title = DomUtils.getChildByName(radiobutton, "title");
		String text = LayoutUtils.getPlayerResourceText(title, context);
		String radioButtonValue =  radiobutton.getAttribute("id");
		
		// For example, container id "q1" on a field whose target path is "/form" gives
		// "/form/ans/q1" for every radio in the group.
		Path targetPath = field.getBinding().getTargetPath().extendPath("/ans/" +rbContainerId);
		
		LayoutUtils.addRadio(targetPath, context, fragment, contract, text, radioButtonValue, null, true);
	}

}
