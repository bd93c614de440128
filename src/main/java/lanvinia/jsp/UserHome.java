package lanvinia.jsp;

import lanvinia.util.StringHelper;

import norvora.omega3.request.RequestUtils;
import norvora.util.common.JDEException;
import norvora.util.security.EncryptionUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * Tag library used to redirect user to home screen.
 *
 */
public final class UserHome {

  /**
   * Private constructor to prevent class instantiation.
   */
  private UserHome() {
  }

  /**
   * Redirects the user to the home screen by building the page URL from the
   * stored session attributes and returning a redirect response. If the
   * given page is a UIM, a script displaying that page is written to the
   * output instead.
   *
   * @param request Servlet request
   * @param response Servlet response
   * @param out Output stream
   *
   * @throws IOException if writing the output or the redirect fails
   * @throws JDEException if a Norvora error occurs
   */
  public static void redirectToUserHome(ServletRequest request, HttpServletResponse response, JspWriter out)  throws JDEException, IOException {

    HttpServletRequest hsRequest = (HttpServletRequest) request;
    HttpSession httpSession = hsRequest.getSession();

    // Every page URL built below starts from this base, e.g.
    // "/app/cw/PlayerPage.do?reloadBanner=true".
    String url = hsRequest.getContextPath() + "/cw/"; // Default redirect
    String playerID = request.getParameter("id");
    // getAttribute returns "" for a missing attribute, so the equals and contains calls below
    // never see null.
    String pageName = getAttribute("norvora.page.name", httpSession);
    String pageType = getAttribute("norvora.page.type", httpSession);
    String params = getAttribute("norvora.page.params", httpSession);
    String playerExecutionID = getAttribute("norvora.page.playerExecutionID", httpSession);
    String screeningID = getAttribute("norvora.page.screeningID", httpSession);
    String programIDs = getAttribute("norvora.page.programIDs", httpSession);
    String applicationID = getAttribute("norvora.page.applicationID", httpSession);
    String applicationTypeID = getAttribute("norvora.page.applicationTypeID", httpSession);

    // The target page is used once: name, type and params are cleared, while the other page
    // attributes stay in the session.
    httpSession.setAttribute("norvora.page.name", null);
    httpSession.setAttribute("norvora.page.type", null);
    httpSession.setAttribute("norvora.page.params", null);

    // A UIM page is displayed directly in the top frame instead of redirecting
    if (pageType.equalsIgnoreCase("UIM")) {
      // Nothing is redirected here; the return skips the sendRedirect at the end.
      out.print("<script>top.displayContent({pageID:'" + RequestUtils.escapeURL(pageName) + "'})</script>");
      return;
    } else if (pageType.equalsIgnoreCase("resolve") || !StringHelper.isEmpty(pageName)) {

      // Redirect to the resolve page or, otherwise, to the regular player page
      if (pageType.equalsIgnoreCase("resolve")) {
        url = url + "ResolvePage.do?reloadBanner=true";
      } else {
        url = url + "PlayerPage.do?reloadBanner=true";
      }

      // If we have existing parameters use those
      if (!params.equals("")) {
        // params is appended as it stands after "?reloadBanner=true", so it has to start with a
        // separator such as "&".
        url = url + params;
      }

      // Add the current player to the url
      if (!params.contains("&id=") && !params.contains("?id=")) {
        if (!playerExecutionID.equals("")) {
          url = url + "&id=" + RequestUtils.escapeURL(playerExecutionID);
        } else if (playerID != null) {
          url = url + "&id=" + RequestUtils.escapeURL(playerID);
        }
      }

      // Add the page to redirect to if we have one
      if (!pageName.equals("") && !pageType.equalsIgnoreCase("UIM")) {
        url = url + "&page=" + RequestUtils.escapeURL(pageName);
      }

      // Add things used by the screening player
      if (!screeningID.equals("")) {
        url = url + "&screeningID=" + RequestUtils.escapeURL(screeningID);
      }

      if (!programIDs.equals("")) {
        url = url + "&programIDs=" + programIDs;
      }

      if (!applicationID.equals("")) {
        url = url + "&applicationID="
            + RequestUtils.escapeURL(applicationID);
      }

      if (!applicationTypeID.equals("")) {
        url = url + "&applicationTypeID="
            + RequestUtils.escapeURL(applicationTypeID);
      }

      Object usernameObj = httpSession.getAttribute("norvora.userName");
      String username = (usernameObj == null) ? "" : usernameObj.toString();

      // Get the stored password from the session variable
      Object passwordObj = httpSession.getAttribute("norvora.password");
      String password = (passwordObj == null) ? "" : passwordObj.toString();

      // Retrieve stored user type from the session variable
      Object usertypeObj = httpSession.getAttribute("norvora.userType");
      String usertype = (usertypeObj == null) ? "" : usertypeObj.toString();

      if (!StringHelper.isEmpty(username)) {

        // Only a logged-in user (non-empty name) has a stored password to decrypt; failure sends
        // the user to the logon error page instead.
        try {
          password = EncryptionUtil.decryptDBPassword(password);
        } catch (Exception e) {

          // log the exception
          Logger.getAnonymousLogger()
            .log(Level.SEVERE,
                 e.getMessage(), e);

          // redirect the user to the logon error page
          response.sendRedirect("logonerror.jsp"); //$NON-NLS-1$

          // Returning avoids a second sendRedirect on a committed response, which would throw
          // IllegalStateException.
          return;
        } // end of try catch
      } // end of if

    } else {

      // Send the browser's top window to the application page
      url = hsRequest.getContextPath() + "/application.do";
      // With no page name and no resolve type, the whole top window is moved to the application
      // page rather than just this frame.
      out.print("<html><head><script>" + "window.top.location.href = '" + url + "';</script></head><body></body><br/></html>");
      return;
    }

    // encodeRedirectURL may add the session id when cookies are not in use.
    response.sendRedirect(response.encodeRedirectURL(url));
  }

  /**
   * Gets HttpSession attributes and returns them in string form.
   *
   * @param attribute Attribute name of the session attribute
   * @param httpSession The HttpSession object
   *
   * @return The HttpSession attribute in string form, or an empty string if
   * it is not set
   */
  private static String getAttribute(final String attribute,
      final HttpSession httpSession) {

    // A missing attribute becomes "", never null.
    Object obj = httpSession.getAttribute(attribute);
    String retVal = "";

    if (obj != null) {
      retVal = obj.toString();
    }

    return retVal;
  }
}
