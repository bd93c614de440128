// Stand-in for the norvora framework: a configured plug-in, with its properties and the page's locale.
package norvora.util.common.plugin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractPlugIn {

  private final Map<String, String> properties = new HashMap<>();
  private Locale locale = Locale.getDefault();

  /** Hands the plug-in its configured properties and the locale it renders in. */
  public void configure(final Map<String, String> props, final Locale pageLocale) {
    properties.putAll(props);
    locale = pageLocale;
  }

  public String getProperty(final String name) {
    return properties.get(name);
  }

  public Locale getLocale() {
    return locale;
  }

  /** Checks the configuration; a plug-in that refuses it is not used. */
  public boolean acceptConfiguration() throws PlugInException {
    return true;
  }
}
