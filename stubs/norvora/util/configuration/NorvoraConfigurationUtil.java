// Stand-in for the norvora framework: gives the configuration, or null when there is no configuration file.
package norvora.util.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class NorvoraConfigurationUtil {

  private NorvoraConfigurationUtil() {
  }

  public static NorvoraConfiguration getConfiguration() {
    try (InputStream in = NorvoraConfigurationUtil.class
        .getResourceAsStream("/norvora-configuration.properties")) {
      if (in == null) {
        return null;
      }
      final Properties values = new Properties();
      values.load(in);
      return new NorvoraConfiguration(values);
    } catch (final IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
