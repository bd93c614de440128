// Stand-in for the norvora framework: escapes text for a JavaScript string literal.
package norvora.util.common.util;

public final class JavaScriptEscaper {

  private JavaScriptEscaper() {
  }

  public static String escapeText(final String text) {
    return escapeText(text, false);
  }

  /** Escapes quotes, backslashes and line ends; with escapeTags also '<' and '>'. */
  public static String escapeText(final String text, final boolean escapeTags) {
    if (text == null) {
      return null;
    }
    final StringBuilder out = new StringBuilder();
    for (final char c : text.toCharArray()) {
      switch (c) {
        case '\\': out.append("\\\\"); break;
        case '\'': out.append("\\'"); break;
        case '"': out.append("\\\""); break;
        case '\n': out.append("\\n"); break;
        case '\r': out.append("\\r"); break;
        case '<': out.append(escapeTags ? "\\u003c" : "<"); break;
        case '>': out.append(escapeTags ? "\\u003e" : ">"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
