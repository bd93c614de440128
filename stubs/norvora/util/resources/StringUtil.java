// Stand-in for the norvora framework: string helpers.
package norvora.util.resources;

public final class StringUtil {

  private StringUtil() {
  }

  public static boolean isNullOrEmpty(final String s) {
    return s == null || s.isEmpty();
  }
}
