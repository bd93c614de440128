// Stand-in for the norvora framework: a code-table item.
package norvora.util.common.util;

public class CodeItem {

  private final String code;

  public CodeItem(final String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return code;
  }
}
