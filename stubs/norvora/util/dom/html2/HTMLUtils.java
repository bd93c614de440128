// Stand-in for the norvora framework: DOM helpers for writing HTML.
package norvora.util.dom.html2;

import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class HTMLUtils {

  private static final AtomicLong IDS = new AtomicLong();

  private HTMLUtils() {
  }

  private static Document owner(final Node node) {
    return node instanceof Document ? (Document) node : node.getOwnerDocument();
  }

  public static void appendNbsp(final Node parent) {
    parent.appendChild(owner(parent).createTextNode("\u00a0"));
  }

  public static void appendTextNode(final Node parent, final String text) {
    if (text != null) {
      parent.appendChild(owner(parent).createTextNode(text));
    }
  }

  public static void appendText(final Element parent, final String text) {
    appendTextNode(parent, text);
  }

  public static String getUniqueID() {
    return "__o3id" + IDS.incrementAndGet();
  }

  public static Element createElement(final DocumentFragment owner, final String tagName) {
    return owner.getOwnerDocument().createElement(tagName);
  }

  public static void appendComment(final Element parent, final String text) {
    parent.appendChild(parent.getOwnerDocument().createComment(text));
  }

  public static DocumentFragment createDocumentFragment(final DocumentFragment sibling) {
    return sibling.getOwnerDocument().createDocumentFragment();
  }
}
