// Stand-in for the servlet container's session and request where the page host needs them: a
// session of attributes in memory, and a request of parameters in that session.
package standin;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class HostSession {

  private HostSession() {
  }

  /** A new session. */
  public static HttpSession create() {
    final Map<String, Object> attributes = new ConcurrentHashMap<>();
    return (HttpSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getAttribute":
              return attributes.get((String) args[0]);
            case "setAttribute":
              if (args[1] == null) {
                attributes.remove((String) args[0]);
              } else {
                attributes.put((String) args[0], args[1]);
              }
              return null;
            case "removeAttribute":
              attributes.remove((String) args[0]);
              return null;
            case "getAttributeNames":
              return Collections.enumeration(attributes.keySet());
            // Invalidating only clears the attributes, and the session stays usable; in a
            // container's session, later attribute calls throw IllegalStateException.
            case "invalidate":
              attributes.clear();
              return null;
            default:
              return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                  : method.getName().equals("equals") ? proxy == args[0] : null;
          }
        });
  }

  /** A request in the session, with the parameters. */
  public static HttpServletRequest request(final HttpSession session,
      final Map<String, String> params) {
    return (HttpServletRequest) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getSession":
              return session;
            case "getParameter":
              return params.get((String) args[0]);
            // Other methods give null, so primitive ones such as getContentLength throw
            // NullPointerException, unlike a container's request.
            default:
              return null;
          }
        });
  }
}
