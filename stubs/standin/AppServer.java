// Stand-in for the application server: answers each call from the records of the server data file
// (setting standin.server.data, default server-data.xml), looked up by the call's parameters and,
// where a record names one, by the user the call runs for. LanviNia.processContrastMode stores the
// mode for the calling user, and LanviNia.getContrastMode returns what was stored for the user named.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import norvora.util.common.JDEException;
import norvora.util.common.util.CodeItem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AppServer {

  /** The contrast mode stored for each user by LanviNia.processContrastMode. */
  private static final Map<String, String> CONTRAST_MODES = new java.util.concurrent.ConcurrentHashMap<>();

  /** The user that the calls of this thread run for, as the server knows it from the session. */
  private static final ThreadLocal<String> USER = new ThreadLocal<>();

  private AppServer() {
  }

  public static void setUser(final String user) {
    USER.set(user);
  }

  /**
   * Finds the record &lt;call class method [user]&gt; whose &lt;param name value/&gt; entries are the
   * call's parameters (and whose user, if it names one, is the call's) and returns its &lt;result name&gt; values (text or value attribute; a result with
   * type="code" is a code item), in order, by name.
   */
  public static Map<String, List<Object>> call(final String className, final String method,
      final Map<String, String> params) throws JDEException {
    if ("LanviNia".equals(className) && "processContrastMode".equals(method)) {
      CONTRAST_MODES.put(String.valueOf(USER.get()), params.get("0"));
      return new LinkedHashMap<>();
    }
    if ("LanviNia".equals(className) && "getContrastMode".equals(method)
        && CONTRAST_MODES.containsKey(String.valueOf(params.get("3")))) {
      final Map<String, List<Object>> results = new LinkedHashMap<>();
      results.put("0", new ArrayList<>(Arrays.asList(CONTRAST_MODES.get(String.valueOf(params.get("3"))))));
      return results;
    }
    final File file = new File(System.getProperty("standin.server.data", "server-data.xml"));
    final NodeList calls;
    try {
      calls = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
          .getElementsByTagName("call");
    } catch (final Exception e) {
      throw new JDEException(-200, e, new String[] {file.getPath()});
    }
    for (int i = 0; i < calls.getLength(); i++) {
      final Element record = (Element) calls.item(i);
      if (record.getAttribute("class").equals(className)
          && record.getAttribute("method").equals(method) && params.equals(values(record, "param"))
          && (!record.hasAttribute("user") || record.getAttribute("user").equals(USER.get()))) {
        final Map<String, List<Object>> results = new LinkedHashMap<>();
        final NodeList fields = record.getElementsByTagName("result");
        for (int j = 0; j < fields.getLength(); j++) {
          final Element field = (Element) fields.item(j);
          final String value = value(field);
          results.computeIfAbsent(field.getAttribute("name"), k -> new ArrayList<>())
              .add("code".equals(field.getAttribute("type")) ? new CodeItem(value) : value);
        }
        return results;
      }
    }
    throw new JDEException(-201, new String[] {"no record for " + className + "." + method + " "
        + params});
  }

  private static String value(final Element element) {
    return element.hasAttribute("value") ? element.getAttribute("value") : element.getTextContent();
  }

  private static Map<String, String> values(final Element record, final String tag) {
    final Map<String, String> map = new LinkedHashMap<>();
    final NodeList list = record.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++) {
      map.put(((Element) list.item(i)).getAttribute("name"), value((Element) list.item(i)));
    }
    return map;
  }
}
