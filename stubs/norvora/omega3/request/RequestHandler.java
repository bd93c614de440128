// Stand-in for the norvora framework: the handler of one request, carrying the framework's system parameters.
package norvora.omega3.request;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class RequestHandler {

  /** The request parameters that the framework keeps between pages: those named __o3*. */
  private final Map<String, String> system = new TreeMap<>();

  RequestHandler(final HttpServletRequest request) {
    for (final Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
      if (param.getKey().startsWith("__o3")) {
        system.put(param.getKey(), param.getValue()[0]);
      }
    }
  }

  public String getSystemParameters() {
    final StringBuilder query = new StringBuilder();
    for (final Map.Entry<String, String> param : system.entrySet()) {
      query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
          .append(RequestUtils.escapeURL(param.getValue()));
    }
    return query.toString();
  }
}
