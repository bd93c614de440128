/*
 * Renders a bound field's value as a div of class rich-text whose content is the filtered text,
 * placed between two processing instructions that turn output escaping off and back on, so the
 * markup in the text is written out as markup.
 */
package calleria.renderer.richtext;

import lanvinia.util.SecurityUtils;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders rich text content.
 */
public class RichTextViewRenderer extends AbstractViewRenderer {
  @Override
  public void render(Field field, DocumentFragment fragment, RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    final String desc = context.getDataAccessor().get(field.getBinding().getSourcePath());

    // Add a container <div>
    Element wrapper = fragment.getOwnerDocument().createElement("div");
    wrapper.setAttribute("class", "rich-text");
    // The wrapper is attached whatever the value holds, so an empty value still yields an empty
    // rich-text div.
    fragment.appendChild(wrapper);

    // Filter the content via SecurityUtils.filterACF(), then append it with output escaping disabled.
    String filteredContent = SecurityUtils.filterACF(desc);
    // This standard JAXP instruction tells a serializer to write the following text unescaped.
    wrapper.appendChild(fragment.getOwnerDocument().createProcessingInstruction("javax.xml.transform.disable-output-escaping", ""));
    HTMLUtils.appendText(wrapper, filteredContent);
    // Escaping is turned back on right after the text, so only this content is unescaped and later
    // nodes serialize normally.
    wrapper.appendChild(fragment.getOwnerDocument().createProcessingInstruction("javax.xml.transform.enable-output-escaping", ""));
  }
}
