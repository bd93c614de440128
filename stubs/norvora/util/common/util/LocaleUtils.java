// Stand-in for the norvora framework: locale helpers.
package norvora.util.common.util;

import java.util.Locale;

public final class LocaleUtils {

  private LocaleUtils() {
  }

  /** The locale as language[-country], the form of an HTML lang attribute. */
  public static String toStandardString(final Locale locale) {
    return locale.toLanguageTag();
  }
}
