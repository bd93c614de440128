package lanvinia.util;

/**
 * Various utils functions for working on strings.
 */
public abstract class StringHelper {

  /** Convenience empty string */
  public static final String EMPTY_STRING = "";

  /** Convenience single space */
  public static final String SINGLE_SPACE = " ";

  /** Convenience double space */
  public static final String DOUBLE_SPACE = "  ";

  /**
   * Performs the following transforms:
   * <ol>
   * <li><code>null</code> is set to {@link #EMPTY_STRING}</li>
   * <li>Leading and trailing whitespace is removed</li>
   * <li>Multiple spaces between words are reduced to a single space</li>
   * </ol>
   * 
   * @param string
   *          string to trim.
   * @return trimmed string.
   */
  public static String trim(String string) {

    // Handle nulls
    String trimmedString = string == null ? EMPTY_STRING : string.trim();

    // Remove consecutive spaces
    String uncompressed;
    // Repeats until no double space remains. "a    b" becomes "a  b", then "a b", and the third
    // pass changes nothing. Only spaces collapse, so inner tabs stay.
    do {
      uncompressed = trimmedString;
      trimmedString = trimmedString.replaceAll(DOUBLE_SPACE, SINGLE_SPACE);
    } while (!trimmedString.equals(uncompressed));

    return trimmedString;
  }

  /**
   * Indicates whether the specified string is empty when whitespace is
   * removed.
   * 
   * @param string
   *          string to inspect.
   * @return <code>true</code> if the string is empty when whitespace is
   *         removed.
   * 
   * @see #trim(String) for definition of what constitutes whitespace
   */
  public static boolean isEmpty(String string) {

    // Whitespace here follows String.trim, so only characters up to U+0020 at the ends are
    // dropped.
    return string == null || trim(string).length() == 0;
  }

  /**
   * Returns the value as a string unless it is zero in which case an empty
   * string is returned.
   * 
   * @param value
   *          value to compare.
   * @return <code>""</code> if value is zero, else a string representation of
   *         the value is returned.
   */
  public static String zero2EmptyString(long value) {

    // Only exactly zero maps to an empty string. Negative values are kept, e.g. -5 gives "-5".
    return value == 0 ? "" : String.valueOf(value);
  }

  /**
   * Determines if a {@link String} contains a sub-string.
   * 
   * @param value
   *          The input value.
   * @param subString
   *          The sub-string to locate and find inside the value string.
   * @return <code>true</code> if the subString was found in the value string,
   *         otherwise <code>false</code> is returned.
   */
  public static boolean contains(String value, String subString) {

    // A null value throws NullPointerException.
    return value.indexOf(subString) != -1;
  }

  /**
   * Collection of strings to iterate through and retrieve the first
   * non-empty value.
   * 
   * @param values
   *          a collection of strings to retrieve the value from.
   * @return the string value that is non-empty or <code>null</code>, if the
   *         collection of strings passed in are empty.
   */
  public static String getValueOrDefault(String... values) {

    // Blank entries are skipped, and the first non-blank one is returned untrimmed. Returns null
    // when every entry is blank or there are none.
    for (int i = 0; i < values.length; i++) {
      if (!StringHelper.isEmpty(values[i])) {
        return values[i];
      }
    }

    return null;
  }
}
