// Stand-in for the norvora framework's plug-in registry: reads renderers.xml from the classpath
// (styles and domains with their renderers, marshal, parent domain and plug-in properties) and
// adds the framework's own built-in styles and domains.
package standin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RendererRegistry {

  /** A registered style or domain: its plug-in classes by role, its parent and its properties. */
  private static final class Entry {
    final Map<String, String> classes = new HashMap<>();
    final Map<String, String> properties = new LinkedHashMap<>();
    String parent;
  }

  private static RendererRegistry instance;

  private final Map<String, Entry> styles = new HashMap<>();
  private final Map<String, Entry> domains = new HashMap<>();

  private RendererRegistry() {
    builtIn(styles, "rich-text", "class", Builtins.RichText.class);
    builtIn(styles, "echo", "class", Builtins.Echo.class);
    builtIn(styles, "link", "class", Builtins.Link.class);
    builtIn(styles, "ieg-messages-panel", "class", Builtins.Messages.class);
    for (final String container : new String[] {"cluster", "cluster-flow-layout",
        "cw-children-with-header", "login"}) {
      builtIn(styles, container, "class", Builtins.Children.class);
    }
    builtIn(domains, "SVR_STRING", "view", Builtins.TextView.class);
    builtIn(domains, "SVR_STRING", "edit", Builtins.TextInput.class);
    domains.computeIfAbsent("SVR_DATE", k -> new Entry()).parent = "SVR_STRING";
    read("/renderers.xml");
  }

  public static synchronized RendererRegistry get() {
    if (instance == null) {
      instance = new RendererRegistry();
    }
    return instance;
  }

  private static void builtIn(final Map<String, Entry> map, final String name, final String role,
      final Class<?> type) {
    map.computeIfAbsent(name, k -> new Entry()).classes.put(role, type.getName());
  }

  private void read(final String resource) {
    try (InputStream in = RendererRegistry.class.getResourceAsStream(resource)) {
      final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getDocumentElement();
      final NodeList list = root.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
        if (list.item(i) instanceof Element) {
          final Element item = (Element) list.item(i);
          final Entry entry = new Entry();
          for (final String role : new String[] {"class", "view", "edit", "marshal"}) {
            if (item.hasAttribute(role)) {
              entry.classes.put(role, item.getAttribute(role));
            }
          }
          entry.parent = item.hasAttribute("parent") ? item.getAttribute("parent") : null;
          final NodeList props = item.getElementsByTagName("property");
          for (int j = 0; j < props.getLength(); j++) {
            final Element prop = (Element) props.item(j);
            entry.properties.put(prop.getAttribute("name"), prop.getAttribute("value"));
          }
          ("style".equals(item.getTagName()) ? styles : domains).put(item.getAttribute("name"), entry);
        }
      }
    } catch (final Exception e) {
      throw new IllegalStateException("cannot read the renderer registry " + resource, e);
    }
  }

  private static AbstractPlugIn create(final Entry entry, final String role, final String name,
      final Locale locale) throws PlugInException {
    if (entry == null || entry.classes.get(role) == null) {
      throw new PlugInException(-300, new String[] {"no " + role + " plug-in for " + name});
    }
    try {
      final AbstractPlugIn plugIn = (AbstractPlugIn) Class.forName(entry.classes.get(role))
          .getDeclaredConstructor().newInstance();
      plugIn.configure(entry.properties, locale);
      if (!plugIn.acceptConfiguration()) {
        throw new PlugInException(-301, new String[] {"configuration refused for " + name});
      }
      return plugIn;
    } catch (final ReflectiveOperationException e) {
      throw new PlugInException(-302, e, new String[] {entry.classes.get(role)});
    }
  }

  /** The renderer of a style. */
  public AbstractPlugIn styleRenderer(final String style, final Locale locale)
      throws PlugInException {
    return create(styles.get(style), "class", style, locale);
  }

  /** The plug-in of a domain in a role (view, edit, marshal), or of the nearest parent that has one. */
  public AbstractPlugIn domainPlugIn(final String domain, final String role, final Locale locale)
      throws PlugInException {
    String name = domain;
    while (domains.containsKey(name) && !domains.get(name).classes.containsKey(role)
        && domains.get(name).parent != null) {
      name = domains.get(name).parent;
    }
    return create(domains.get(name), role, domain, locale);
  }

  /** A registered domain. */
  public Domain domain(final String name) throws DomainException {
    if (!domains.containsKey(name)) {
      throw new DomainException(-303, name);
    }
    return new Domain() {
      public String getName() {
        return name;
      }

      public boolean isDescendant(final String ancestor) {
        for (String at = name; at != null; at = domains.get(at) == null ? null : domains.get(at).parent) {
          if (at.equals(ancestor)) {
            return true;
          }
        }
        return false;
      }
    };
  }
}
