// Stand-in for the norvora framework: the base of an application's component renderers, which localise the application's
// texts from <applicationID>.properties (application resources, then classpath).
package norvora.util.client.render.component;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;

import org.w3c.dom.Element;

import standin.DataStore;

public abstract class AbstractApplicationComponentRenderer extends AbstractComponentRenderer {

  /** The text of the key in the property file, or the text itself when it is no key there. */
  protected String getLocalizedText(final RendererContext context, final String textOrKey,
      final String propertyFile) {
    if (textOrKey == null) {
      return null;
    }
    try {
      final ResourceBundle bundle = DataStore.bundle(
          propertyFile.replaceFirst("\\.properties$", ""), getLocale());
      return bundle.containsKey(textOrKey) ? bundle.getString(textOrKey) : textOrKey;
    } catch (final MissingResourceException e) {
      return textOrKey;
    }
  }

  protected void setAttribute(final Element element, final String name, final String value) {
    if (value != null) {
      element.setAttribute(name, value);
    }
  }
}
