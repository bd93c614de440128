package lanvinia.util;

import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers over W3C DOM elements. The child lookups look only at direct children and match
 * on the exact node name, while getElementByName searches every descendant.
 */
public class DomUtils {

  /**
   * Returns the first child element with the specified name descendant from the
   * parent element passed in
   * 
   * @param parentElement
   *          parent Element to process
   * @param tagName
   *          Name of child to find
   * @return The first child Element with the specified tag name
   */
  public static Element getChildByName(Element parentElement, String tagName) {

    return getChildByName(parentElement, tagName, 0);
  }

  /**
   * Returns the child element with the specified name descendant from the
   * parent element passed in and specific index
   * 
   * @param parentElement
   *          parent Element to process
   * @param tagName
   *          Name of child to find
   * @param index
   *          the index of the child with the name to find
   * @return The child Element with the specified tag name and index
   */
  public static Element getChildByName(Element parentElement, String tagName,
      int index) {

    // Only direct children are scanned. The counter advances only on nodes whose name matches, so
    // index 1 means the second matching child, not the second child overall.
    NodeList nodeList = parentElement.getChildNodes();
    int counter = 0;
    for (int i = 0; i < nodeList.getLength(); i++) {

      if (nodeList.item(i).getNodeName().equals(tagName)) {
        if (counter == index) {
          return (Element) nodeList.item(i);
        } else {
          counter++;
        }
      }
    }
    // Reached when no child matches, or when fewer than index + 1 children match.
    return null;
  }

  /**
   * Returns a list of all the child elements with the specified name descendant
   * from the parent element passed in
   * 
   * @param parentElement
   *          parent Element to process
   * @param tagName
   *          Name of children to find
   * @return List of child Elements with the specified tag name
   */
  public static List<Element> getChildrenByName(Element parentElement,
      String tagName) {

    // Children are added in document order. The result is an empty list, never null, when nothing
    // matches.
    List<Element> list = new ArrayList<Element>();
    NodeList nodeList = parentElement.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
      if (nodeList.item(i).getNodeName().equals(tagName)) {
        list.add((Element) nodeList.item(i));
      }
    }
    return list;
  }

  /**
   * Unlike getChildByName, getElementsByTagName searches all descendants in document order. A
   * nested element can therefore be returned before a later direct child. Returns null when there
   * is no match.
   */
  public static Element getElementByName(Element parentElement, String tagName) {

    Element title = null;
    NodeList titleList = parentElement.getElementsByTagName(tagName);

    if (titleList.getLength() > 0) {
      title = (Element) titleList.item(0);
    }
    return title;
  }

  /**
   * Get the text value of the child element with the tag name specified
   * 
   * @param parentElement
   *          parent Element to process
   * @param tagName
   *          The name of the child element to find in the parentElement
   * @return the value of the single text node
   */
  public static String getChildTextValue(Element parentElement, String tagName) {

    return getTextValue(getChildByName(parentElement, tagName));
  }

  /**
   * Get the rich text value of the child element with the tag name specified
   * 
   * @param parentElement
   *          parent Element to process
   * @param tagName
   *          The name of the child element to find in the parentElement
   * @return the value of the single rich text node
   */
  public static String getChildRichTextValue(Element parentElement,
      String tagName) {

    return getRichTextValue(getChildByName(parentElement, tagName));
  }

  /**
   * Get the text value out of an element. This is assumed to be text content by
   * the addition of an empty text node, having deleted all other child nodes
   * 
   * @param node
   *          Node containing the text node
   * @return the value of the single text node
   */
  public static String getTextValue(Node node) {

    String value = null;
    if (node != null) {
      // Only the last child is read. With mixed content, only the trailing node's value is
      // returned, and an element as last child yields a null node value. A null node or a node
      // without children also gives null.
      Node text = node.getLastChild();
      if (text != null) {
        value = text.getNodeValue();
      }
    }

    return value;
  }

  /**
   * Get the rich text value out of an element.
   * 
   * <p>
   * Because rich text is wrapped with an additional CDATA section we use a
   * separate method for retrieving this value.
   * </p>
   * 
   * @param node
   *          Node containing the text node
   * @return the value of the single text node
   */
  public static String getRichTextValue(Node node) {

    // Delegates to getTextValue, because the node value of a CDATA section is its text, so no
    // separate handling is needed.
    return getTextValue(node);
  }

  /**
   * Create an HTML input of type hidden and add it to the document passed in.
   * The input will be set to a name, id and value.
   * 
   * @param ownerDocument
   *          The XML document we need to add the hidden field to.
   * @param name
   *          Then name and ID to set the XML hidden field, i.e. <input
   *          id="NAME" name="NAME" />
   * @param value
   *          The value of the hidden field, i.e. <input id="NAME" name="NAME"
   *          value="VALUE" />
   * @return An Element of the new HTML input
   */
  public static Element createHiddenField(Document ownerDocument, String name,
      String value) {

    // The element is created by the owner document but not attached to it. The caller must insert
    // it into the tree.
    Element hiddenField = ownerDocument.createElement("input");
    hiddenField.setAttribute("id", name);
    hiddenField.setAttribute("name", name);
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", value);
    return hiddenField;
  }

  /**
   * Returns the value for the "source" object path specified in the XML
   * "source" attribute.
   * 
   * <p>
   * The value is retrieved from the data model
   * </p>
   * 
   * @param element
   *          XML node with "source" attribute specified in XML schema
   * @param si
   *          ServerInterface object
   * @param context
   *          Current renderer context
   * @return The value of the object as a string
   * @throws DataAccessException
   */
  public static String processSourcePath(Element element, ServerInterface si,
      RendererContext context) throws DataAccessException {

    return processPath(element, si, context, "source");
  }

  /**
   * Returns the value for the "target" object path specified in the XML node's
   * "target" attribute.
   * 
   * <p>
   * The value is retrieved from the data model
   * </p>
   * 
   * @param element
   *          XML node with "target" attribute specified in XML schema
   * @param si
   *          ServerInterface object
   * @param context
   *          Current renderer context
   * @return The value of the object as a string
   * @throws DataAccessException
   */
  public static String processTargetPath(Element element, ServerInterface si,
      RendererContext context) throws DataAccessException {

    return processPath(element, si, context, "target");
  }

  /**
   * Returns the value for the object path specified in XML node's attribute
   * 
   * <p>
   * The value is retrieved from the data model
   * </p>
   * 
   * @param element
   *          XML node with attribute specified in XML schema
   * @param si
   *          ServerInterface object
   * @param context
   *          Current renderer context
   * @param attribute
   *          Name of the attribute holding the path
   * @return The value of the object as a string
   * @throws DataAccessException
   */
  public final static String processPath(Element element, ServerInterface si,
      RendererContext context, String attribute) throws DataAccessException {

    // A missing element gives null before any attribute or path lookup is made.
    if (element == null) {
      return null;
    }

    // Find the path attribute
    String source = element.getAttribute(attribute);

    // getAttribute returns an empty string for an absent attribute, so a missing attribute and a
    // blank one both give null here.
    if (StringHelper.isEmpty(source)) {
      return null;
    }
    // Resolving through the server interface turns a leading alias step into the real data path.
    Path path = si.getPath(source);

    // If paths contain a '[]' then this is an iterative path so we probably
    // have no data for it until something is added

    if (path.toString().indexOf("[]")>-1) {
      // This check runs after alias expansion, so it sees the expanded path, not only the
      // attribute text.
      return null;
    }

    String value = context.getDataAccessor().get(path);
    // Blank or null values are returned unchanged. Otherwise every '|' becomes a space, e.g. "A|B"
    // becomes "A B".
    if (!StringHelper.isEmpty(value)) {
      // Replace field separators with spaces as this is an invalid xml
      // character
      value = value.replace('|', ' ');
    }
    return value;
  }

  /**
   * Allows a node to refer to its source path as /PARENT
   * 
   * <p>
   * For example, if a parent has a source at /CitizenUserDetails/ADDRESS[0]
   * then it can have a child element sourced on a path starting with /PARENT.
   * The first part of the path is recursively replaced with the path of the
   * parent.
   * </p>
   * 
   * @param parent
   * @throws Exception
   */
  public static void processParentSourcePaths(Element parent) throws Exception {

    // Rewrites source attributes in place, depth first. Each child is rewritten before it is
    // recursed into, so a grandchild's /PARENT resolves against the child's already expanded path.
    String parentSource = parent.getAttribute("source");

    NodeList kids = parent.getChildNodes();

    // An absent source attribute reads as an empty string, so it counts as having no parent path.
    boolean noParentPath = StringHelper.isEmpty(parentSource);

    // Parsed at most once per call, and only if some child actually uses /PARENT.
    Path parentPath = null;
    for (int i = 0; i < kids.getLength(); i++) {

      // '/PARENT' is only allowed for tags with a source attribute
      Node child = kids.item(i);
      // Every element child is recursed into, whether or not it has a source. A child without a
      // source whose own children use /PARENT will cause an exception one level down.
      if (child instanceof Element) {

        String childSource = ((Element) child).getAttribute("source");
        if (!StringHelper.isEmpty(childSource)) {

          // Check to see if this as a parent source path
          if (childSource.startsWith("/PARENT")) {

            if (noParentPath) {
              // Children earlier in the list have already been rewritten when this is thrown, so
              // the tree is left partly processed.
              throw new Exception(
                  "A node cannot specify /PARENT as a source if the parent node does not have a source attribute.");
            } else {

              // We have a parent path so build the path for the parent
              // referenced path
              if (parentPath == null) {
                parentPath = new DefaultPath(parentSource);
              }

              Path childPath = new DefaultPath(childSource);
              // A single-step path is /PARENT alone and takes the parent path as is. Longer paths
              // keep every step after the first, appended to the parent path.
              if (childPath.size() < 2) {
                // e.g. /PARENT
                ((Element) child).setAttribute("source", parentPath.toString());
              } else {
                ((Element) child).setAttribute("source", parentPath.extendPath(
                    childPath.pathFrom(1)).toString());
              }
            }
          }
        }
        // Recursively process lower branches
        processParentSourcePaths((Element) child);
      }
    }

  }

}
