// Stand-in for the norvora framework: a request-handling failure.
package norvora.omega3.request;

public class RequestException extends Exception {

  private static final long serialVersionUID = 1L;

  public RequestException(final String message) {
    super(message);
  }
}
