// Stand-in for the framework's log-in and page tracking: stores each request parameter as an
// attribute of the session (norvora.userName, norvora.page.name, ...), as those would.
package standin;

import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) {
    for (final Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
      request.getSession().setAttribute(param.getKey(), param.getValue()[0]);
    }
  }
}
