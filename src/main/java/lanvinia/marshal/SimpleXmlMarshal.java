package lanvinia.marshal;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import lanvinia.util.XmlTools;

import norvora.util.client.domain.marshal.AbstractDomainMarshal;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A domain marshal that assembles the form items into simple XML, an
 * <code>item</code> element per form item holding its path and value, and
 * reads a value back from such XML by its path.
 */
public class SimpleXmlMarshal extends AbstractDomainMarshal {

  /**
   * Assembles <code>&lt;items&gt;&lt;item path="..."&gt;value&lt;/item&gt;...&lt;/items&gt;</code>.
   */
  public String assemble(final Map<Path, FormItem> items)
  throws MarshalException {
    // The document is built in memory and the items go in the map's iteration order, so a
    // LinkedHashMap keeps the order in which they were put.
    final Document document = XMLParserCache.getDocumentBuilder().newDocument();
    final Element root = document.createElement("items");
    document.appendChild(root);
    for (final Map.Entry<Path, FormItem> item : items.entrySet()) {
      final Element element = document.createElement("item");
      element.setAttribute("path", item.getKey().toString());
      // The value is stored as text, so markup characters in it are escaped on output and never
      // become elements.
      element.setTextContent(item.getValue().getValue());
      root.appendChild(element);
    }
    try {
      return XmlTools.convertDocumentToText(document);
    } catch (final Exception e) {
      // Any failure while writing becomes MarshalException -122100, with the cause's message as
      // its argument.
      throw new MarshalException(-122100, e, new String[] {e.getMessage()});
    }
  }

  /**
   * Reads the value of the item with the path from assembled XML.
   *
   * @return the value, or null when there is no such item.
   */
  public String get(final Object object, final Path path)
  throws MarshalException {
    try {
      // The path's string form goes between single quotes; when two items share a path, the first
      // in document order is read.
      final Node item = XmlTools.getXMLNode("/items/item[@path='" + path + "']",
        XmlTools.parseXmlText(String.valueOf(object)));
      return item == null ? null : item.getTextContent();
    } catch (final DataAccessException | XPathExpressionException e) {
      // A null object becomes the text "null", which does not parse, so it also fails here, as
      // -122101 with the raw text as argument.
      throw new MarshalException(-122101, e, new String[] {String.valueOf(object)});
    }
  }
}
