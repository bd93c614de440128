package lanvinia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The active-content filter run on rich text before it is written out
 * unescaped.
 */
public abstract class SecurityUtils {

  /** Script elements, with their content, or empty, or a script start tag left open. */
  private static final Pattern SCRIPT = Pattern.compile(
      "<script\\b[^>]*/>|<script\\b[^>]*>.*?</script\\s*>|<script\\b[^>]*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** A start tag. */
  private static final Pattern TAG = Pattern.compile("<[A-Za-z][^>]*>");

  /** An event handler, or an attribute whose value is a javascript: URL, after a space or a slash. */
  private static final Pattern ACTIVE_ATTRIBUTE = Pattern.compile(
      "[\\s/]+(on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+?(?=\\s|/?>))"
          + "|[a-z-]+\\s*=\\s*(\"\\s*javascript:[^\"]*\"|'\\s*javascript:[^']*'"
          + "|javascript:[^\\s>]*?(?=\\s|/?>)))",
      Pattern.CASE_INSENSITIVE);

  /**
   * Removes the active content from the markup: script elements, event
   * handler attributes and javascript: URLs. The rest stays as it was.
   *
   * @param html the markup, may be null.
   * @return the filtered markup, or null for null.
   */
  public static String filterACF(final String html) {
    if (html == null) {
      return null;
    }
    String withoutScripts = html;
    String previous;
    // Repeats until nothing changes, since removing a script can join the text around it into a
    // new one: "<scr<script></script>ipt>" becomes "<script>" after the first pass and empty after
    // the second.
    do {
      previous = withoutScripts;
      withoutScripts = SCRIPT.matcher(previous).replaceAll("");
    } while (!withoutScripts.equals(previous));
    // Only start tags are scanned; attributes are removed tag by tag, and text between tags is
    // kept as it is.
    final Matcher tag = TAG.matcher(withoutScripts);
    final StringBuffer filtered = new StringBuffer();
    while (tag.find()) {
      // quoteReplacement keeps a $ or \ in the tag literal instead of reading it as a group
      // reference.
      tag.appendReplacement(filtered, Matcher.quoteReplacement(
          ACTIVE_ATTRIBUTE.matcher(tag.group()).replaceAll("")));
    }
    tag.appendTail(filtered);
    return filtered.toString();
  }
}
