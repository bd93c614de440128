/*
 * Renders a component as an h1 heading whose inner span holds the title, an optional separator
 * text and the description, each in its own styled element. The align and separator renderer
 * properties choose the heading's alignment class and the text placed between the title and the
 * description.
 */
package lanvinia.renderer;

import lanvinia.util.StringHelper;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class AlignedBoxRenderer extends AbstractComponentRenderer {

    @Override
    public void render(Component component, DocumentFragment fragment,
            RendererContext context, RendererContract contract)
            throws ClientException, DataAccessException, PlugInException {

        final String separator = getProperty("separator");
        final String align = getProperty("align");

        String className;
        Element h1 = fragment.getOwnerDocument().createElement("h1");
        fragment.appendChild(h1);
        Element span = fragment.getOwnerDocument().createElement("span");
        h1.appendChild(span);

        // Only left, center and right are recognised. Any other value, including a missing
        // property, falls back to center, so align="justify" yields the class " box-align-center".
        if ("left".equals(align)) {
            className = " box-align-left";
        } else if ("center".equals(align)) {
            className = " box-align-center";
        } else if ("right".equals(align)) {
            className = " box-align-right";
        } else {
            className = " box-align-center";
        }
        h1.setAttribute("class", className);
        span.setAttribute("class", "box-align");
        
        Element titleSpan = fragment.getOwnerDocument().createElement("span");
        span.appendChild(titleSpan);
        // The title span is always added, but it gets text only when the title is non-empty.
        if (!StringHelper.isEmpty(component.getTitle())) {
            titleSpan.appendChild(fragment.getOwnerDocument().createTextNode(component.getTitle()));
        }
        titleSpan.setAttribute("class", "box-align-title");
       
        // Only a missing separator is skipped; an empty one still adds an empty text node.
        if (separator != null) {
            span.appendChild(fragment.getOwnerDocument().createTextNode(separator));
        }
        
        Element descSpan = fragment.getOwnerDocument().createElement("span");
        span.appendChild(descSpan);
        
        descSpan.appendChild(fragment.getOwnerDocument().createTextNode(component.getDescription()));
        descSpan.setAttribute("class", "box-align-desc");

    }

}
