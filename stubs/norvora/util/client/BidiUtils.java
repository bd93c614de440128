// Stand-in for the norvora framework: bidirectional-text helpers, active when the setting
// standin.bidi is true, with the base text direction from standin.bidi.direction (ltr or rtl).
package norvora.util.client;

import org.w3c.dom.Element;

public final class BidiUtils {

  private static final char LRE = '\u202a';
  private static final char RLE = '\u202b';
  private static final char PDF = '\u202c';

  private BidiUtils() {
  }

  public static boolean isBidi() {
    return Boolean.getBoolean("standin.bidi");
  }

  public static String getBaseTextDirectionStr() {
    return System.getProperty("standin.bidi.direction", "ltr");
  }

  /** Wraps the text in the embedding marks of the base direction. */
  public static String addEmbedingUCC(final String text) {
    if (text == null || text.isEmpty()) {
      return text;
    }
    return ("rtl".equals(getBaseTextDirectionStr()) ? RLE : LRE) + text + PDF;
  }

  public static String generateStyleWithDirAttrStr(final String text) {
    return "direction:" + getBaseTextDirectionStr() + ";";
  }

  public static void appendSpanNode(final Element parent, final String text) {
    final Element span = parent.getOwnerDocument().createElement("span");
    setTextDirForElement(span);
    span.appendChild(parent.getOwnerDocument().createTextNode(text == null ? "" : text));
    parent.appendChild(span);
  }

  public static void setTextDirForElement(final Element element, final String direction) {
    element.setAttribute("dir", direction);
  }

  public static void setTextDirForElement(final Element element) {
    setTextDirForElement(element, getBaseTextDirectionStr());
  }

  public static String generateSpanWithDirAttr(final String text) {
    return "<span dir=\"" + getBaseTextDirectionStr() + "\">" + text + "</span>";
  }
}
