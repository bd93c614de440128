// Stand-in for the framework's session handling: every session holds the user's preferences
// (__o3uprefs), and before each request the session's norvora.userName goes to the stand-in server.
package standin;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import norvora.omega3.user.UserPreferencesFactory;

public class SessionUserFilter implements Filter {

  public void init(final FilterConfig config) {
  }

  public void doFilter(final ServletRequest request, final ServletResponse response,
      final FilterChain chain) throws IOException, ServletException {
    final HttpSession session = ((HttpServletRequest) request).getSession();
    UserPreferencesFactory.getUserPreferences(session);
    AppServer.setUser((String) session.getAttribute("norvora.userName"));
    chain.doFilter(request, response);
  }

  public void destroy() {
  }
}
