// Stand-in for the norvora framework: request helpers.
package norvora.omega3.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestUtils {

  private RequestUtils() {
  }

  /** URL-encodes a value for a query string (UTF-8). */
  public static String escapeURL(final String s) {
    try {
      return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    } catch (final UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
