/*
 * Fakes an HTTP request and response with dynamic proxies over shared public fields. Tests fill
 * params and cookiesIn before the call, then read body, redirect and cookiesOut afterwards. Both
 * proxies read the fields at call time, so anything added after request() or response() is built
 * is still seen.
 */
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** A request and a response as a servlet container hands them over, recording what is sent back. */
public final class WebCalls {

  public final Map<String, String> params = new LinkedHashMap<>();
  public final List<Cookie> cookiesIn = new ArrayList<>();
  public final List<Cookie> cookiesOut = new ArrayList<>();
  public final StringWriter body = new StringWriter();
  public String redirect;
  /**
   * Autoflush makes println reach body at once, so the body can be read without closing the
   * writer.
   */
  private final PrintWriter writer = new PrintWriter(body, true);

  public HttpServletRequest request(final HttpSession session) {
    return (HttpServletRequest) Proxy.newProxyInstance(WebCalls.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getSession": return session;
            // Each parameter has a single value. getParameterMap wraps each value in a one-element
            // array inside a map built new on every call, so changes to it never reach params.
            case "getParameter": return params.get((String) args[0]);
            case "getParameterNames": return Collections.enumeration(params.keySet());
            case "getParameterMap":
              final Map<String, String[]> map = new LinkedHashMap<>();
              params.forEach((k, v) -> map.put(k, new String[] {v}));
              return map;
            case "getContextPath": return "/web";
            case "getCookies": return cookiesIn.toArray(new Cookie[0]);
            default: return null;
          }
        });
  }

  public HttpServletResponse response() {
    return (HttpServletResponse) Proxy.newProxyInstance(WebCalls.class.getClassLoader(),
        new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getWriter": return writer;
            // sendRedirect keeps only the last target. encodeRedirectURL returns the URL
            // unchanged, so redirect tests compare plain paths.
            case "sendRedirect": redirect = (String) args[0]; return null;
            case "encodeRedirectURL": return args[0];
            // Added cookies are kept in order, so a test can check their count and each cookie's
            // name and max age.
            case "addCookie": cookiesOut.add((Cookie) args[0]); return null;
            default: return null;
          }
        });
  }
}
