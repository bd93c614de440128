package lanvinia.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import norvora.util.common.path.DataAccessException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups with the context node first. An XPath that is not valid is a
 * programming error and fails unchecked.
 */
public abstract class DOMReader {

  private static Object evaluate(final Node context, final String xpath,
      final javax.xml.namespace.QName type) {
    try {
      // A new XPath on each call, so none is shared between threads.
      return XPathFactory.newInstance().newXPath().evaluate(xpath, context, type);
    } catch (final XPathExpressionException e) {
      // An invalid expression fails unchecked, with the expression as the message.
      throw new IllegalArgumentException(xpath, e);
    }
  }

  /** The first node found, or null. */
  public static Node node(final Node context, final String xpath) {
    return (Node) evaluate(context, xpath, XPathConstants.NODE);
  }

  /** The nodes found, in document order. */
  public static List<Node> nodes(final Node context, final String xpath) {
    final NodeList list = (NodeList) evaluate(context, xpath, XPathConstants.NODESET);
    final List<Node> nodes = new ArrayList<Node>();
    for (int i = 0; i < list.getLength(); i++) {
      nodes.add(list.item(i));
    }
    return nodes;
  }

  /** The first element found, or null. */
  public static Element element(final Document document, final String xpath) {
    return (Element) node(document, xpath);
  }

  /** The elements found. */
  public static List<Element> elements(final Document document, final String xpath) {
    final List<Element> elements = new ArrayList<Element>();
    for (final Node node : nodes(document, xpath)) {
      // Every node found must be an Element; an XPath that selects attributes or text fails the
      // cast.
      elements.add((Element) node);
    }
    return elements;
  }

  /** The text of what is found, or an empty string. */
  public static String string(final Document document, final String xpath) {
    // XPath string(): the text of the first node in document order, or empty when nothing matches.
    return (String) evaluate(document, xpath, XPathConstants.STRING);
  }

  /** Whether the text of what is found is "true". */
  public static Boolean booleanValue(final Document document, final String xpath) {
    // Only "true", in any case, gives TRUE; anything else, including empty, gives FALSE, never
    // null.
    return Boolean.valueOf(string(document, xpath));
  }

  /** Parses XML text. */
  public static Document document(final String xml) throws DataAccessException {
    return XmlTools.parseXmlText(xml);
  }
}
