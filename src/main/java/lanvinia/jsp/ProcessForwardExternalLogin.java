package lanvinia.jsp;

import lanvinia.util.ApplicationPropertyHelper;

import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.common.JDEException;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/*
 * Clears the cookies configured for external login explicitly, so that the
 * user is logged out even where the external system does not clear them.
 */
public class ProcessForwardExternalLogin {

  /**
   * Builds the redirect URL to the user home page, removes the configured
   * cookies and invalidates the session.
   *
   * @return the redirect URL
   * @throws JDEException
   * @throws IOException
   */
  public static String redirectToUserHome(final ServletRequest request,
    final HttpServletResponse response, final JspWriter out, String token)
    throws JDEException, IOException {

    final HttpServletRequest hsRequest = (HttpServletRequest) request;
    final HttpSession httpSession = hsRequest.getSession();

    // The redirect URL must be built before the session is invalidated, because the locale is read
    // from the session's user preferences. The separators inside it are percent-encoded (%3F for
    // ?, %3D for =, %26 for &). The token is appended as given.
    final String kQuestionMark = "%3F";

    final String kEquals = "%3D";
    final String kAmpersand = "%26";

    String url = hsRequest.getContextPath() + "/application.do?"
      + "directLink" + kEquals
      + "MibeLor_startProcessPage.do"
      + kQuestionMark + "lang" + kEquals
      + UserPreferencesFactory.getUserPreferences(httpSession).getLocale()
      + kAmpersand + "token" +
      kEquals + token;

    // A missing or empty property skips cookie removal entirely, and the session is still
    // invalidated.
    final List<String> cookiesToBeRemoved = ApplicationPropertyHelper
      .getCommaSeparatedAppPropertyAsList(
        "norvora.lanvinia.cookies.to.remove.for.external.login");

    // remove any cookies
    final Cookie[] cookies = hsRequest.getCookies();
    // getCookies returns null when the request carries no cookies, so that case is treated as zero
    // cookies.
    final int cookieLength = cookies == null ? 0 : cookies.length;
    if (null != cookiesToBeRemoved && cookiesToBeRemoved.size() > 0) {
      for (int i = 0; i < cookieLength; i++) {

        final Cookie cookie = cookies[i];

        if (cookiesToBeRemoved.contains(cookie.getName())) {
          cookie.setValue(""); // clear the value
          // A max age of zero tells the browser to delete the cookie once the response arrives.
          cookie.setMaxAge(0); // make the cookie age 0
          // add the cookie back to the response object to be
          // removed in the client
          response.addCookie(cookie);
        }
      }
    }

    // invalidate the session
    httpSession.invalidate();
    return url;
  }

  private ProcessForwardExternalLogin() {
    // Ensures this class cannot be instantiated
  }
}
