// Stand-in for the norvora framework: the renderer context of one page, which finds the renderer of
// each component through the registry and keeps the page's form items, scripts and behaviours.
package norvora.util.client.view.internal;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

import standin.RendererRegistry;
import standin.SubmittedItem;

public class DefaultRendererContext implements RendererContext {

  private final DataAccessor data;
  private final Locale locale;
  private final Map<String, SubmittedItem> formItems = new LinkedHashMap<>();
  private final List<String> scripts = new ArrayList<>();
  private final Set<String> scriptURIs = new LinkedHashSet<>();
  private final Set<String> behaviors = new LinkedHashSet<>();

  public DefaultRendererContext(final DataAccessor data, final Locale locale) {
    this.data = data;
    this.locale = locale;
  }

  private static String escape(final String text) {
    try {
      return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
    } catch (final java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String getConfigImageResourceURI(final String imageName) {
    return "../servlet/ApplicationResource?r=" + escape(imageName);
  }

  public DataAccessor getDataAccessor() {
    return data;
  }

  public Locale getLocale() {
    return locale;
  }

  /** A component with a style goes to the style's renderer; a field to its domain's, in edit mode when it has a target. */
  public void render(final Component component, final DocumentFragment target,
      final RendererContract contract) throws ClientException, DataAccessException, PlugInException {
    final RendererRegistry registry = RendererRegistry.get();
    if (component.getStyle() == null && component instanceof Field) {
      final Field field = (Field) component;
      if (field.getDomain() == null) {
        throw new PlugInException(-310, new String[] {"a field with neither style nor domain"});
      }
      final boolean edit = field.getBinding().getTargetPath() != null;
      final AbstractPlugIn plugIn = registry.domainPlugIn(field.getDomain().getName(),
          edit ? "edit" : "view", locale);
      if (plugIn instanceof AbstractEditRenderer) {
        ((AbstractEditRenderer) plugIn).render(field, target, this, contract);
      } else {
        ((AbstractViewRenderer) plugIn).render(field, target, this, contract);
      }
    } else {
      ((AbstractComponentRenderer) registry.styleRenderer(component.getStyle(), locale))
          .render(component, target, this, contract);
    }
  }

  public String getStyle(final String styleName) {
    return styleName;
  }

  public Domain getDomain(final String domainName) throws DomainException {
    return RendererRegistry.get().domain(domainName);
  }

  public String addFormItem(final Field field, final String label, final String extendedPath) {
    return addFormItem(field, label, extendedPath, false);
  }

  /** Registers an input for the field's target path; its id names the request parameter. */
  public String addFormItem(final Field field, final String label, final String extendedPath,
      final boolean mandatory) {
    Path path = field.getBinding().getTargetPath();
    if (extendedPath != null) {
      path = path.extendPath(extendedPath);
    }
    final String id = path.toString().replaceFirst("^/", "").replaceAll("[^A-Za-z0-9_.$-]", "_");
    formItems.put(id, new SubmittedItem(path, label, mandatory,
        field.getDomain() == null ? null : field.getDomain().getName()));
    return id;
  }

  /** The value the field's input starts with: what its source holds. */
  public String getFormItemInitialValue(final Field field, final boolean b, final String x)
      throws DataAccessException {
    final Path source = field.getBinding().getSourcePath();
    return source == null ? null : data.get(source);
  }

  public String getApplicationResourceURI(final String resourceName, final Locale loc) {
    return getConfigImageResourceURI(resourceName) + "&l=" + loc;
  }

  public String getApplicationResourceURI(final String template, final String properties,
      final Locale loc) {
    return getConfigImageResourceURI(template) + "&p=" + escape(properties) + "&l=" + loc;
  }

  public void includeScripts(final String mimeType, final String[] code) {
    for (final String script : code) {
      scripts.add(script);
    }
  }

  public void includeScriptURIs(final String mimeType, final String[] uris) {
    for (final String uri : uris) {
      scriptURIs.add(uri);
    }
  }

  public void includeScriptsFor(final String[] widgetTypes) {
    for (final String widget : widgetTypes) {
      scripts.add("dojo.require(\"" + widget + "\");");
    }
  }

  public void addPageBehavior(final String behaviorName) {
    behaviors.add(behaviorName);
  }

  public Map<String, SubmittedItem> getFormItems() {
    return formItems;
  }

  public List<String> getScripts() {
    return scripts;
  }

  public Set<String> getScriptURIs() {
    return scriptURIs;
  }

  public Set<String> getBehaviors() {
    return behaviors;
  }
}
