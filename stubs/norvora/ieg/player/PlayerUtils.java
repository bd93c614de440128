// Stand-in for the norvora framework: the page player's helpers: property bundles on the classpath, page behaviours, rich text.
package norvora.ieg.player;

import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import norvora.omega3.request.RequestUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import standin.DataStore;

public final class PlayerUtils {

  private PlayerUtils() {
  }

  private static Locale locale(final RendererContext context) {
    return ((DefaultRendererContext) context).getLocale();
  }

  /** A text of the named bundle (application resources, then classpath): empty when the bundle lacks the key; a missing bundle fails. */
  public static String getProperty(final String resourceName, final String key,
      final RendererContext context) {
    final ResourceBundle bundle;
    try {
      bundle = DataStore.bundle(resourceName, locale(context));
    } catch (final MissingResourceException e) {
      throw new IllegalStateException(new DataAccessException(-400, e,
          new String[] {resourceName}));
    }
    return key != null && bundle.containsKey(key) ? bundle.getString(key) : "";
  }

  public static String getProperty(final String resourceName, final String key,
      final String defaultValue, final RendererContext context) {
    final String value = getProperty(resourceName, key, context);
    return value.isEmpty() ? defaultValue : value;
  }

  public static String getConfigurationResourceName(final String baseName,
      final RendererContext context) {
    return baseName;
  }

  public static String getHtmlPresentationDirection(final Locale locale) {
    return ComponentOrientation.getOrientation(locale).isLeftToRight() ? "ltr" : "rtl";
  }

  public static void addPageBehavior(final String behaviorName, final RendererContext context) {
    ((DefaultRendererContext) context).addPageBehavior(behaviorName);
  }

  public static String getLocaleSetterURI(final RendererContext context, final String localeCode) {
    return "../servlet/LocaleSetter?locale=" + RequestUtils.escapeURL(localeCode);
  }

  /** Renders the markup through the rich-text style. */
  public static void appendRichText(final DocumentFragment target, final String richText,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
    final ContainerBuilder builder = ComponentBuilderFactory.createClusterBuilder();
    builder.setStyle(context.getStyle("rich-text"));
    builder.setDescription(richText);
    context.render(builder.getComponent(), target, contract);
  }

  public static void addBrowserValidations(final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract) {
    addPageBehavior("BROWSER_VALIDATIONS", context);
  }

  /** Names the field whose answers the form submits, in a hidden input. */
  public static void addFormMetaData(final Element form, final Field field) {
    final Element input = form.getOwnerDocument().createElement("input");
    input.setAttribute("type", "hidden");
    input.setAttribute("name", "__o3fmeta");
    input.setAttribute("value", String.valueOf(field.getBinding().getTargetPath()));
    form.appendChild(input);
  }

  /** Marks the page with the field it plays, in a hidden input. */
  public static void addPageMetaData(final Element body, final Field field) {
    final Element input = body.getOwnerDocument().createElement("input");
    input.setAttribute("type", "hidden");
    input.setAttribute("name", "__o3pmeta");
    input.setAttribute("value", field.getDomain() == null ? "" : field.getDomain().getName());
    body.appendChild(input);
  }
}
