// Stand-in for the norvora framework: a component's named parameters.
package norvora.util.client.model;

import java.util.LinkedHashMap;

public class ComponentParameters extends LinkedHashMap<String, String> {

  private static final long serialVersionUID = 1L;

  /** The parameter's value; the stand-in configures no defaults for parameters. */
  public String getWithDefault(final String key) {
    return get(key);
  }
}
