// Stand-in for the norvora framework: the application's settings, from application.properties on the classpath.
package norvora.omega3.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class CDEJResources {

  private CDEJResources() {
  }

  public static String getApplicationDataProperty(final String name) {
    final Properties props = new Properties();
    try (InputStream in = CDEJResources.class.getResourceAsStream("/application.properties")) {
      if (in != null) {
        props.load(in);
      }
    } catch (final IOException e) {
      throw new IllegalStateException(e);
    }
    return props.getProperty(name);
  }
}
