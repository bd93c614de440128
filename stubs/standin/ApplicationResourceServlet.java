// Stand-in for the framework's application resource servlet: serves the resource named by the
// parameter r (in either case, as the filter reads it) from the application resources folder
// (setting standin.app.resources).
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApplicationResourceServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException {
    final String key = Collections.list(request.getParameterNames()).stream()
        .filter("r"::equalsIgnoreCase).findFirst().orElse("r");
    final File file = new File(DataStore.appResources(), new File(request.getParameter(key)).getName());
    if (!file.isFile()) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    response.setContentType(getServletContext().getMimeType(file.getName()));
    Files.copy(file.toPath(), response.getOutputStream());
  }
}
