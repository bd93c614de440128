package mibelor.renderer;

import calleria.renderer.richtext.RichTextViewRenderer;
import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.Locale;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**renderer util class
 *
 */

public class RendererUtil {
  

  /**
   * Renders a copy of the given field, bound to the given source path, with the
   * rich text view renderer and appends the result to the parent element.
   */
  public static void richTextRenderer(Field field, DocumentFragment doc,
      RendererContext context, RendererContract contract,
      Element parentElement, Path sourcePath)
      throws ClientException,DataAccessException,PlugInException{
    
    // Output is built in a separate fragment from the same owner document and appended only after
    // rendering succeeds, so a thrown exception leaves the parent unchanged.
    DocumentFragment frag = doc.getOwnerDocument().createDocumentFragment();
    
    FieldBuilder builder = ComponentBuilderFactory.createFieldBuilder();
    
    builder.copy(field);
    
    // The source path is set on the builder's copy, not on the field argument.
    builder.setSourcePath(sourcePath);

    new RichTextViewRenderer().render((Field) builder.getComponent(), frag,
        context, contract);
    
    parentElement.appendChild(frag);
  }
  
  
  /**Renders the applied style field typed as a rich text. That is, format a message for display.
   * 
   * @param field - applied style field
   * @param parent - parent Node
   * @param context - renderer context
   * @param contract - renderer contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  public static void richTextRenderer(Field field, Node parent,
      RendererContext context, RendererContract contract)
      throws PlugInException, ClientException, DataAccessException {
    // The bound value goes through the String overload, so it gets the same filtering and bidi
    // handling.
    String text = context.getDataAccessor().get(
        field.getBinding().getSourcePath());
    richTextRenderer(text, parent, context, contract);
  }

  /**
   * Renders HTML text to format a message for display with AccessControlFilter included
   * 
   * @param text - input text
   * @param parent - parent Node
   * @param context - renderer context 
   * @param contract - renderer contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  public static void richTextRenderer(String text, Node parent,
      RendererContext context, RendererContract contract)
      throws PlugInException, ClientException, DataAccessException {

    ComponentBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
 
    DocumentFragment fragment = parent.getOwnerDocument().createDocumentFragment();
    cBuilder.setStyle(context.getStyle("rich-text"));
    
    // Filtering happens before bidi embedding is added, so both branches describe the filtered
    // text and the embedding characters are never passed through the filter.
    String filteredContent = SecurityUtils.filterACF(text);
    if (!BidiUtils.isBidi()) {
      cBuilder.setDescription(filteredContent);
    } else {
      cBuilder.setDescription(BidiUtils.addEmbedingUCC(filteredContent));
    }

    // The parent receives the fragment only after rendering completes, so a failed render appends
    // nothing.
    context.render(cBuilder.getComponent(), fragment, contract);
    parent.appendChild(fragment);
  }
  
  /**
   * Appends a div with class icon-div holding one img; doc is used only for its owner document.
   */
  public static void getImageDiv(DocumentFragment doc,RendererContext context, Element parentElement, Path path,
      Locale locale)
  		throws ClientException,DataAccessException{
  	String imageName = context.getDataAccessor().get(path);            
  	String imageURI;
  	// An empty name falls back to the blank image instead of a resource lookup.
  	if( StringHelper.isEmpty(imageName))
    {
  		imageURI = MibeLorConst.IMAGES_BLANK_GIF;
    }
    else
      { 
    	imageURI = context.getApplicationResourceURI(imageName, locale);
      }
  	Element divTag= doc.getOwnerDocument().createElement("div");
	    divTag.setAttribute("class", "icon-div");
   
	Element imgTag = doc.getOwnerDocument().createElement("img");
    imgTag.setAttribute("src", imageURI);   
    // The alt attribute is always present, set to a single space.
    imgTag.setAttribute("alt", " ");
    divTag.appendChild(imgTag);
    parentElement.appendChild(divTag);
  }
  
  /**
   * Attach Accessible Rich Internet Application's region role and label attributes to a given div element.
   * 
   * @param element - Element takes a div element which will attached with aria label and role.
   * @param label - String.
   * @throws ClientException
   * @throws DataAccessException
   */
  public static void attachWaiAriaAttr(Element element, String label)
	        throws ClientException, DataAccessException{
    
    // setAttribute replaces any existing role or aria-label on the element.
    element.setAttribute("role", "region");
    element.setAttribute("aria-label", label);
                
  }
  
  
}
