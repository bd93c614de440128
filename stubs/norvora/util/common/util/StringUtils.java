// Stand-in for the norvora framework: string helpers.
package norvora.util.common.util;

public final class StringUtils {

  private StringUtils() {
  }

  public static boolean isNullOrEmpty(final String s) {
    return s == null || s.isEmpty();
  }
}
