// Stand-in for the norvora framework: escapes XML special characters.
package norvora.util.common.util.xml;

public final class XMLEscaper {

  private XMLEscaper() {
  }

  public static String escapeXML(final String text) {
    return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
}
