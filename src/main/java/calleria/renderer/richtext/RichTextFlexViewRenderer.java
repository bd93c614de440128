package calleria.renderer.richtext;

import lanvinia.util.SecurityUtils;
import lanvinia.util.XmlTools;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Binding;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * A custom renderer for the Workspace Flex Edition which renders filtered HTML.
 *
 * It disables the SIZE attribute by adding the "_DISABLED" postfix.
 */
public class RichTextFlexViewRenderer extends AbstractViewRenderer {
  @Override
  public void render(Field field, DocumentFragment fragment, RendererContext context, RendererContract contract)
   throws ClientException, DataAccessException, PlugInException {
     Binding binding = field.getBinding();
     String fieldData = context.getDataAccessor().get(binding.getSourcePath());

     // Disable the SIZE attribute
     fieldData = fieldData.replace("SIZE=", "SIZE_DISABLED=");

     // Rendered output must be well formed XML. Since it may not be valid XHTML, wrap it in a "rich-text" container <div> then parse as XML.
     String wellFormedFieldData = "<div class=\"rich-text\">";
     // Wrapping gives the parser a single root element; for example "a<b>x</b>" becomes "<div
     // class="rich-text">a<b>x</b></div>".
     wellFormedFieldData = wellFormedFieldData.concat(fieldData);
     wellFormedFieldData = wellFormedFieldData.concat("</div>");
     // The filter runs on the wrapped text, so the container div passes through it too.
     String filteredWellFormedFieldData = SecurityUtils.filterACF(wellFormedFieldData);

     // The check uses the unfiltered text; for empty data nothing is appended, not even the
     // container.
     if (fieldData.length() != 0) { // Don't parse empty strings
       // Parse the HTML-formatted fieldData into a Document
       Document document = XmlTools.parseXmlText(filteredWellFormedFieldData);
       // Import the document element
       Node richText = fragment.getOwnerDocument().importNode(document.getDocumentElement(), true);
       fragment.appendChild(richText);
     }
  }
}
