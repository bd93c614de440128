package lanvinia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import norvora.util.common.path.DataAccessException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML helpers: parsing, XPath look-ups (the XPath first), import of nodes into
 * a document with a <code>root</code> element, and document to text.
 */
public abstract class XmlTools {

  /** Name of the root element of the documents built from imported nodes. */
  private static final String ROOT_ELEMENT = "root";

  /**
   * Evaluates the XPath against the document.
   *
   * @return the first node found, or null when nothing matches.
   */
  public static Node getXMLNode(final String xpath, final Document doc)
      throws XPathExpressionException {
    // A new XPath on each call; gives the first node in document order.
    return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, doc,
        XPathConstants.NODE);
  }

  /**
   * Evaluates the XPath against the document.
   *
   * @return the nodes found.
   */
  public static NodeList getXMLNodeList(final String xpath, final Document doc)
      throws XPathExpressionException {
    return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc,
        XPathConstants.NODESET);
  }

  /**
   * Reads an attribute of an element.
   *
   * @return the value, or null when the node is null, not an element or has
   *         no such attribute.
   */
  public static String getAttributeValue(final Node node, final String name) {
    // A null node fails instanceof and gives null; hasAttribute tells a missing attribute (null)
    // from an empty one (""), which getAttribute alone would not.
    if (!(node instanceof Element) || !((Element) node).hasAttribute(name)) {
      return null;
    }
    return ((Element) node).getAttribute(name);
  }

  /**
   * Creates a new document whose <code>root</code> element holds a deep copy
   * of the node.
   */
  public static Document createNewDocumentImportNode(final Node node) {
    final Document document = newBuilder().newDocument();
    // The root must exist before the import, which appends to the document element.
    document.appendChild(document.createElement(ROOT_ELEMENT));
    importNodeAppendToRoot(node, document);
    return document;
  }

  /** Appends a deep copy of the node to the document element. */
  public static void importNodeAppendToRoot(final Node node, final Document doc) {
    // Deep copy owned by doc; the source node stays in its own document. The document must have a
    // document element.
    doc.getDocumentElement().appendChild(doc.importNode(node, true));
  }

  /** Writes the document as XML text, without the XML declaration. */
  public static String convertDocumentToText(final Document document)
      throws TransformerException {
    final Transformer transformer = TransformerFactory.newInstance()
        .newTransformer();
    // Output starts directly with the root element, so it can be embedded in other markup or
    // compared as text.
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    final StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(writer));
    return writer.toString();
  }

  /** Parses a stream; a missing stream or bad XML is a data access error. */
  public static Document parseXml(final InputStream in)
      throws DataAccessException {
    // A null stream gets the same code -100 as bad XML, with the fixed text "no XML document".
    if (in == null) {
      throw new DataAccessException(-100, new String[] {"no XML document"});
    }
    try {
      return newBuilder().parse(in);
    } catch (final SAXException | IOException e) {
      throw new DataAccessException(-100, e, new String[] {e.getMessage()});
    }
  }

  /** Parses XML text; bad XML is a data access error. */
  public static Document parseXmlText(final String xml)
      throws DataAccessException {
    // A null string is refused with the fixed text "no XML text" before parsing.
    if (xml == null) {
      throw new DataAccessException(-100, new String[] {"no XML text"});
    }
    try {
      return newBuilder().parse(new InputSource(new StringReader(xml)));
    } catch (final SAXException | IOException e) {
      throw new DataAccessException(-100, e, new String[] {e.getMessage()});
    }
  }

  private static DocumentBuilder newBuilder() {
    try {
      // A new factory and builder on every call, so parsers are never shared between threads; a
      // configuration failure is rethrown unchecked.
      return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }
}
