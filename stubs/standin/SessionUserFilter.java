// Stand-in for the application server's knowledge of who is calling: before each request it hands
// the session's norvora.userName to the stand-in server, as the framework's session does.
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

public class SessionUserFilter implements Filter {

  public void init(final FilterConfig config) {
  }

  public void doFilter(final ServletRequest request, final ServletResponse response,
      final FilterChain chain) throws IOException, ServletException {
    final HttpSession session = ((HttpServletRequest) request).getSession(false);
    AppServer.setUser(session == null ? null : (String) session.getAttribute("norvora.userName"));
    chain.doFilter(request, response);
  }

  public void destroy() {
  }
}
