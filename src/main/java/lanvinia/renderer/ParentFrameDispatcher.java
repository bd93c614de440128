/*
 * Answers a request with a tiny HTML page whose onload waits 500 ms and then calls
 * loadContentPaneAJAX('app-content', url) on the parent window. The URL is built from the context
 * path, the user's locale, the given url and the request handler's system parameters.
 */
package lanvinia.renderer;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.user.UserPreferencesFactory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class has code that uses the javascript window.parent
 * property to access the middleframe and set the correct
 * URL to reload the app-content pane.
 * 
 */
public class ParentFrameDispatcher {

  public static void dispatch(final HttpServletRequest request,
    final HttpServletResponse response, String url)
    throws RequestException, IOException {

    final RequestHandler requestHandler = RequestHandlerFactory
      .getRequestHandler(request);
    
    // Example: context path "/app" and locale "en" give "/app/en/".
    final String context = request.getContextPath() + "/"
      + UserPreferencesFactory.getUserPreferences(request.getSession()).getLocale()
      + "/";
    
    // The system parameters are joined with "&", so the url passed in is expected to carry its own
    // query string already, e.g. "Page.do?x=1".
    final String contextUrl = context + url + "&"
      + requestHandler.getSystemParameters();
    
    String html = new StringBuilder().append("<html><head><script>")
      .append("function redirect() {").append("var redirectURL = \"").append(
        contextUrl).append("\";").append(
        "window.parent.loadContentPaneAJAX('app-content', redirectURL);")
      .append("}").append("</script>").append("</head>")
      .append("<body onload=\"window.setTimeout(redirect,500)\"></body>")
      .append("</html>").toString();

    // The HTML is printed straight to the response writer.
    response.getWriter().print(html);
  }
}
