// Stand-in for the norvora framework: a submitted form value.
package norvora.util.client.model;

public interface FormItem {

  String getValue();

  boolean isMandatory();

  String getDomainName();

  String getLabel();
}
