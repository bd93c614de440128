// Stand-in for the norvora framework: a component's named parameters, with defaults behind them.
package norvora.util.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentParameters extends LinkedHashMap<String, String> {

  private static final long serialVersionUID = 1L;

  private final Map<String, String> defaults = new LinkedHashMap<>();

  /** Sets the value a parameter takes when it is not set. */
  public void setDefault(final String key, final String value) {
    defaults.put(key, value);
  }

  public String getWithDefault(final String key) {
    return containsKey(key) ? get(key) : defaults.get(key);
  }
}
