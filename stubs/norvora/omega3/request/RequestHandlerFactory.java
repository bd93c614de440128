// Stand-in for the norvora framework: gives the handler of a request.
package norvora.omega3.request;

import javax.servlet.http.HttpServletRequest;

public final class RequestHandlerFactory {

  private RequestHandlerFactory() {
  }

  public static RequestHandler getRequestHandler(final HttpServletRequest request)
      throws RequestException {
    if (request == null) {
      throw new RequestException("no request");
    }
    return new RequestHandler(request);
  }
}
