// Stand-in for the norvora framework: a registered form input and, once submitted, its value.
package standin;

import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

public class SubmittedItem implements FormItem {

  private final Path path;
  private final String label;
  private final boolean mandatory;
  private final String domainName;
  private String value;

  public SubmittedItem(final Path path, final String label, final boolean mandatory,
      final String domainName) {
    this.path = path;
    this.label = label;
    this.mandatory = mandatory;
    this.domainName = domainName;
  }

  public Path getPath() {
    return path;
  }

  public void setValue(final String submitted) {
    value = submitted;
  }

  public String getValue() {
    return value;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public String getDomainName() {
    return domainName;
  }

  public String getLabel() {
    return label;
  }
}
