package lanvinia.util;

/**
 * A class to encapsulate final static variables required by
 * the client LanviNia framework.
 *
 */
public abstract class ClientConst {
  /**
   * Empty string
   */
  public static final String gkEmpty = "";

  /**
   * Underscore string
   */
  public static final String gkUnderscore = "_";

  /**
   *  New line for rendering XHTML tags
   */
  public static final String gkNewLine = "\n";

  /**
   * Attribute used to identify if an HTML node has its values
   * provided through server side grouping.
   */
  public static final String GROUPED_PARAM = "isGrouped";

  /**
   * Constant for Conditional Source parameter
   */
  public static final String CONDITIONAL_SOURCE = "conditionalSource";

  /**
   * Constant for Conditional ID parameter
   */
  public static final String CONDITIONAL_ID = "conditionalId";

  /**
   * Constant for Conditional False value
   */
  public static final String CONDITIONAL_FALSE = "false";

  /**
   * Constant for server-side rendered empty value
   */
  public static final String CONDITIONAL_EMPTY = "$empty";

}
