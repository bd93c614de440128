package lanvinia.renderer;

import lanvinia.layout.LayoutUtils;
import lanvinia.util.DOMReader;
import lanvinia.util.StringHelper;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers that build HTML elements for renderers. The helpers do not attach the elements
 * they return to any fragment.
 */
public class RendererUtils {

  /** For icon class */
  private static final String PARAM_ICON_CLASS = "icon-class";

  /**
   * Generate icon of corresponding image name.
   *
   * @param iconName - image name will use to locate the image file. It uses for
   * locating the alt text for image
   * @param domFrag - document fragment to create the HTML element
   * @param context - <code>RendererContext</code> object.
   * @param component
   * @param plugIn
   * @param extraAttribute - extra attribute will append for that img.
   * @return the generated image element
   * @throws DataAccessException
   * @throws ClientException
   */
  public static final Element renderIcon(String iconName,
    DocumentFragment domFrag, RendererContext context, Component component, AbstractPlugIn plugIn,
      Map<String, String> extraAttribute)
    throws ClientException, DataAccessException {

    // The image is only created from domFrag's owner document and never appended, so the caller
    // must attach the returned element.
    Element image = domFrag.getOwnerDocument().createElement("img");

    image.setAttribute("src", context.getApplicationResourceURI(iconName,
      plugIn.getLocale()));
    // The alt and title text both come from the same key, the icon name plus ".alt". For example,
    // icon "help" reads property "help.alt".
    image.setAttribute("alt",
      LayoutUtils.getCPPagePlayerProperty(context, iconName + ".alt"));
    
    image.setAttribute("title",
      LayoutUtils.getCPPagePlayerProperty(context, iconName + ".alt"));
    
    // Find icon class.
    String imageClass = component.getParameters().get(PARAM_ICON_CLASS);
    // If the icon-class parameter is missing or empty, the image gets no class attribute at all.
    if (imageClass != null && !StringHelper.isEmpty(imageClass)) {
      image.setAttribute("class", imageClass);
    }

    // Add extra attribute
    Set<Map.Entry<String, String>> entries = extraAttribute.entrySet();

    // Extra attributes are set last, so a key such as "class" or "title" replaces the value set
    // above. extraAttribute must not be null; an empty map adds nothing.
    for (Map.Entry<String, String> entry : entries) {

      image.setAttribute(entry.getKey(), entry.getValue());
    }

    return image;

  }
  
  /**
   * Method to generate a button made of nested span elements.
   * The span elements carry class attributes so that the corners and the
   * text of the button can be styled, also on right to left pages.
   * 
   * @param fragment document fragment used to create the elements
   * @param buttonName Name of the Button
   * @return the button element
   */
  public static Element generateButton(DocumentFragment fragment , 
      String buttonName) {

    // Builds span.navButtonLeftCorner > span.navButtonRightCorner > span.buttonDiv > text. Only
    // the outer span is returned, and it is not appended to the fragment.
    Element mainSpan = fragment.getOwnerDocument().createElement("span");
    mainSpan.setAttribute("class", "navButtonLeftCorner");

    Element subSpan = fragment.getOwnerDocument().createElement("span");
    subSpan.setAttribute("class", "navButtonRightCorner");
    mainSpan.appendChild(subSpan);
    
    Element leafSpan = fragment.getOwnerDocument().createElement("span");
    leafSpan.setAttribute("class", "buttonDiv");
    
    // setTextContent replaces any children of the leaf span. On bidi pages the name is passed
    // through BidiUtils.addEmbedingUCC first.
    if (!BidiUtils.isBidi()) {
      leafSpan.setTextContent(buttonName);
    } else {
      leafSpan.setTextContent(BidiUtils.addEmbedingUCC(buttonName));
    }

    subSpan.appendChild(leafSpan);

    return mainSpan;
  }
  
  /**
   * Finds div or span nodes without child elements and adds a dummy comment
   * to those that have no child nodes at all.
   * 
   * @param sectionNode
   */
  public static void fixEmptyHtmlElements(Node sectionNode) {
    // This matches div and span descendants of sectionNode that have no element children, but they
    // may still hold text. The node itself is not matched.
    String emptyDivSpanXPath = "(.//div|.//span)[count(*) < 1]";

    List<Node> divSpanEmpty = DOMReader.nodes(sectionNode,
      emptyDivSpanXPath);
    for (Node emptyNode : divSpanEmpty) {
      // add comment.
      if (emptyNode instanceof Element) {
        // Only elements with no child nodes at all get the comment, so elements that hold text are
        // left unchanged. The comment keeps the element from being empty.
        if (!emptyNode.hasChildNodes()) {
          emptyNode.appendChild(emptyNode.getOwnerDocument().createComment("//nothing")); //$NON-NLS-1$
        }
      }
    }
  }
  
}
