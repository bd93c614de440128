// Stand-in for the norvora framework's data accessor: the page's data, request and session, the
// property bundles, the application resources and the server-interface calls, all under one path tree;
// a value that is XML text is also a subtree of its elements and @attributes; application view
// configurations come from the application definition file.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.tab.ApplicationViewConfig;
import norvora.util.client.tab.BannerMenu;
import norvora.util.client.tab.BannerMenuItem;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DataStore implements DataAccessor {

  /** A node of the tree: a step's name, its value, and its children in order. */
  private static final class Node {
    final String name;
    Object value;
    final List<Node> kids = new ArrayList<>();

    Node(final String name) {
      this.name = name;
    }
  }

  private static final String RESULT = "result$";

  private final Node root = new Node("");
  private final Locale locale;
  private final HttpSession session;
  private final Map<String, String[]> declared = new LinkedHashMap<>();

  public DataStore(final Locale locale, final HttpSession session) {
    this.locale = locale;
    this.session = session;
  }

  /** The session attribute a path names (SCOPED_ATTRIBUTE_PATH/session/name), or null. */
  private String sessionAttribute(final Path path) {
    final Path scope = ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("session");
    return session != null && under(path, scope) && path.size() == scope.size() + 1
        ? path.getStep(scope.size()).getSelector() : null;
  }

  /** The folder of the application resources: the setting standin.app.resources. */
  public static File appResources() {
    return new File(System.getProperty("standin.app.resources", "app-resources"));
  }

  /** A property bundle, each of its files from the application resources folder, else the classpath. */
  public static ResourceBundle bundle(final String name, final Locale locale) {
    try {
      return ResourceBundle.getBundle(name, locale, new URLClassLoader(
          new URL[] {appResources().toURI().toURL()}, DataStore.class.getClassLoader()) {
        @Override
        public URL getResource(final String file) {
          final URL url = findResource(file);
          return url != null ? url : super.getResource(file);
        }
      });
    } catch (final MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The view configuration of an application, from the application definition file (setting
   * standin.applications, default applications.xml): &lt;application id mode logo logo-alt
   * logo-required&gt; holding a &lt;landing-page&gt; and &lt;banner-menu type title page&gt; menus of
   * &lt;menu-item title icon text page open-as hidden-type&gt; items with &lt;param name value/&gt;.
   */
  private static ApplicationViewConfig application(final String id) throws DataAccessException {
    final File file = new File(System.getProperty("standin.applications", "applications.xml"));
    try {
      final NodeList apps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
          .getElementsByTagName("application");
      for (int i = 0; i < apps.getLength(); i++) {
        final Element app = (Element) apps.item(i);
        if (app.getAttribute("id").equals(id)) {
          final NodeList landing = app.getElementsByTagName("landing-page");
          final ApplicationViewConfig config = new ApplicationViewConfig(app.getAttribute("mode"),
              landing.getLength() == 0 ? null : item((Element) landing.item(0)),
              app.getAttribute("logo"), app.getAttribute("logo-alt"), app.getAttribute("logo-required"));
          final NodeList menus = app.getElementsByTagName("banner-menu");
          for (int m = 0; m < menus.getLength(); m++) {
            final Element menu = (Element) menus.item(m);
            final BannerMenu bannerMenu = new BannerMenu(menu.getAttribute("title"),
                menu.getAttribute("page"));
            final NodeList items = menu.getElementsByTagName("menu-item");
            for (int n = 0; n < items.getLength(); n++) {
              bannerMenu.getMenuItems().add(item((Element) items.item(n)));
            }
            config.putBannerMenu(menu.getAttribute("type"), bannerMenu);
          }
          return config;
        }
      }
      return null;
    } catch (final Exception e) {
      throw new DataAccessException(-106, e, new String[] {file.getPath()});
    }
  }

  private static BannerMenuItem item(final Element item) {
    final NodeList params = item.getElementsByTagName("param");
    final Map<String, String> values = params.getLength() == 0 ? null : new LinkedHashMap<>();
    for (int i = 0; i < params.getLength(); i++) {
      values.put(((Element) params.item(i)).getAttribute("name"),
          ((Element) params.item(i)).getAttribute("value"));
    }
    return new BannerMenuItem(item.getAttribute("title"), attr(item, "icon"), attr(item, "text"),
        item.getAttribute("page"), attr(item, "open-as"), attr(item, "hidden-type"), values);
  }

  private static String attr(final Element element, final String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  private static String key(final Step step) {
    return step.size() == 1 && !isIndex(step.getPredicate(0)) && !step.getPredicate(0).isEmpty()
        ? step.getSelector() + "[" + step.getPredicate(0) + "]" : step.getSelector();
  }

  private static boolean isIndex(final String predicate) {
    return predicate.matches("\\d+");
  }

  /** The nodes the path reaches: a step without an index takes every child of its name. */
  private List<Node> resolve(final Path path) {
    List<Node> current = new ArrayList<>();
    current.add(root);
    for (int i = 0; i < path.size(); i++) {
      final Step step = path.getStep(i);
      final List<Node> next = new ArrayList<>();
      for (final Node node : current) {
        expand(node);
        final List<Node> named = new ArrayList<>();
        for (final Node kid : node.kids) {
          if (kid.name.equals(key(step)) || "*".equals(key(step)) && !kid.name.startsWith("@")) {
            named.add(kid);
          }
        }
        final String index = step.size() > 0 ? step.getPredicate(0) : "";
        if (isIndex(index)) {
          final int n = Integer.parseInt(index);
          if (n >= 1 && n <= named.size()) {
            next.add(named.get(n - 1));
          }
        } else {
          next.addAll(named);
        }
      }
      current = next;
    }
    return current;
  }

  /** A node whose value is XML text and has no children yet takes the XML as its children. */
  private static void expand(final Node node) {
    if (node.kids.isEmpty() && node.value instanceof String
        && ((String) node.value).trim().startsWith("<")) {
      try {
        node.kids.add(tree(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
            new InputSource(new StringReader((String) node.value))).getDocumentElement()));
      } catch (final Exception e) {
        // not XML: the value stays text
      }
    }
  }

  /** An element as a node: its attributes as @name children, then its child elements. */
  private static Node tree(final Element element) {
    final Node node = new Node(element.getTagName());
    node.value = element.getTextContent();
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      final Node attribute = new Node("@" + element.getAttributes().item(i).getNodeName());
      attribute.value = element.getAttributes().item(i).getNodeValue();
      node.kids.add(attribute);
    }
    for (org.w3c.dom.Node kid = element.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
      if (kid instanceof Element) {
        node.kids.add(tree((Element) kid));
      }
    }
    return node;
  }

  private Node ensure(final Path path) {
    Node node = root;
    for (int i = 0; i < path.size(); i++) {
      final Step step = path.getStep(i);
      final String index = step.size() > 0 ? step.getPredicate(0) : "";
      final int n = isIndex(index) ? Integer.parseInt(index) : 1;
      final List<Node> named = new ArrayList<>();
      for (final Node kid : node.kids) {
        if (kid.name.equals(key(step))) {
          named.add(kid);
        }
      }
      while (named.size() < n) {
        final Node kid = new Node(key(step));
        node.kids.add(kid);
        named.add(kid);
      }
      node = named.get(n - 1);
    }
    return node;
  }

  private static boolean under(final Path path, final Path rootPath) {
    return (path.toString() + "/").startsWith(rootPath.toString() + "/");
  }

  public String get(final Path path) throws DataAccessException {
    if (under(path, ClientPaths.GENERAL_RESOURCES_PATH) && path.size() > 2) {
      final String bundle = path.getStep(path.size() - 2).getSelector();
      try {
        return bundle(bundle, locale).getString(path.getStep(path.size() - 1)
            .getSelector());
      } catch (final MissingResourceException e) {
        throw new DataAccessException(-100, e, new String[] {path.toString()});
      }
    }
    if (under(path, ClientPaths.CODE_TABLE_PATH) && path.size() > 1) {
      return codeTableDescription(path.getStep(path.size() - 1));
    }
    final Object value = getRaw(path);
    return value == null ? null : value.toString();
  }

  /**
   * The description of table[code] in the code-table file (setting standin.codetables, default
   * codetables.xml): &lt;codetables&gt;&lt;table name&gt;&lt;code value&gt;description, or null.
   */
  private static String codeTableDescription(final Step step) throws DataAccessException {
    final File file = new File(System.getProperty("standin.codetables", "codetables.xml"));
    try {
      final org.w3c.dom.NodeList codes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(file).getElementsByTagName("code");
      for (int i = 0; i < codes.getLength(); i++) {
        final Element code = (Element) codes.item(i);
        if (((Element) code.getParentNode()).getAttribute("name").equals(step.getSelector())
            && step.size() > 0 && code.getAttribute("value").equals(step.getPredicate(0))) {
          return code.getTextContent();
        }
      }
      return null;
    } catch (final Exception e) {
      throw new DataAccessException(-105, e, new String[] {file.getPath()});
    }
  }

  public String get(final String path) throws DataAccessException {
    return get(new DefaultPath(path));
  }

  public String get(final String[] pathSteps) throws DataAccessException {
    return get(new DefaultPath(pathSteps));
  }

  public int count(final Path path) {
    return resolve(path).size();
  }

  public List<String> getList(final Path path) {
    final List<String> values = new ArrayList<>();
    for (final Object value : getRawList(path)) {
      values.add(value == null ? null : value.toString());
    }
    return values;
  }

  public List<Object> getRawList(final Path path) {
    final List<Object> values = new ArrayList<>();
    for (final Node node : resolve(path)) {
      values.add(node.value);
    }
    return values;
  }

  public Object getRaw(final Path path) throws DataAccessException {
    if (under(path, ClientPaths.APP_RESOURCE_PATH) && path.size() > 1) {
      final File file = new File(appResources(), path.getStep(path.size() - 2).getSelector());
      try {
        return file.isFile() ? new FileInputStream(file) : null;
      } catch (final IOException e) {
        throw new DataAccessException(-101, e, new String[] {file.getPath()});
      }
    }
    if (sessionAttribute(path) != null) {
      return session.getAttribute(sessionAttribute(path));
    }
    if (under(path, ClientPaths.APPLICATION_PATH) && path.size() > ClientPaths.APPLICATION_PATH.size()) {
      return application(path.getStep(ClientPaths.APPLICATION_PATH.size()).getSelector());
    }
    final List<Node> nodes = resolve(path);
    return nodes.isEmpty() ? null : nodes.get(0).value;
  }

  public Object getRaw(final String[] pathSteps) throws DataAccessException {
    return getRaw(new DefaultPath(pathSteps));
  }

  public void set(final Path path, final String value) {
    setRaw(path, value);
  }

  public void setRaw(final Path path, final Object value) {
    if (sessionAttribute(path) != null) {
      session.setAttribute(sessionAttribute(path), value);
      return;
    }
    ensure(path).value = value;
  }

  /** Declares a server-interface call (name/package/class/method), or makes a declared one. */
  public void execute(final Path path) throws DataAccessException {
    if (under(path, ClientPaths.BOPI_DECLARE_PATH)) {
      final Path call = path.pathFrom(ClientPaths.BOPI_DECLARE_PATH.size());
      final String name = call.getStep(0).getSelector();
      declared.put(name, new String[] {call.getStep(2).getSelector(), call.getStep(3).getSelector()});
      resolve(ClientPaths.BOPI_PATH).forEach(n -> n.kids.removeIf(k -> k.name.equals(name)));
    } else if (under(path, ClientPaths.BOPI_CALL_PATH)) {
      final String name = path.getStep(path.size() - 1).getSelector();
      final String[] method = declared.get(name);
      if (method == null) {
        throw new DataAccessException(-102, new String[] {"no call declared as " + name});
      }
      final Node call = ensure(ClientPaths.BOPI_PATH.extendPath(name));
      final Map<String, String> params = new LinkedHashMap<>();
      for (final Node kid : call.kids) {
        if (!kid.name.startsWith(RESULT)) {
          params.put(kid.name, kid.value == null ? null : kid.value.toString());
        }
      }
      final Map<String, List<Object>> results;
      try {
        results = AppServer.call(method[0], method[1], params);
      } catch (final JDEException e) {
        throw new DataAccessException(-103, e, new String[] {method[0] + "." + method[1]});
      }
      call.kids.removeIf(k -> k.name.startsWith(RESULT));
      for (final Map.Entry<String, List<Object>> field : results.entrySet()) {
        for (final Object value : field.getValue()) {
          final Node kid = new Node(RESULT + field.getKey());
          kid.value = value;
          call.kids.add(kid);
        }
      }
    } else {
      throw new DataAccessException(-104, new String[] {"nothing to execute at " + path});
    }
  }
}
