// Stand-in for the norvora framework: configuration values, from norvora-configuration.properties on the classpath.
package norvora.util.configuration;

import java.util.Properties;

public class NorvoraConfiguration {

  private final Properties values;

  NorvoraConfiguration(final Properties values) {
    this.values = values;
  }

  public boolean getBoolean(final String key) {
    return Boolean.parseBoolean(values.getProperty(key));
  }

  /** An integer value; a missing one is 0. */
  public int getInt(final String key) {
    final String value = values.getProperty(key);
    return value == null ? 0 : Integer.parseInt(value.trim());
  }
}
