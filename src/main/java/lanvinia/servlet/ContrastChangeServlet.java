/*
 * Handles a GET that may carry an hcEnabled flag. When the flag is present, it marks the session,
 * parses the flag as a boolean and stores the raw value as a user preference if preferences exist.
 * It then sends "high" or "standard" to the server through the contrast-mode call and replies with
 * an empty, uncached body.
 */
package lanvinia.servlet;

import norvora.interfaces.LanviNiaPkg.LanviNia_processContrastMode_TH;
import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.resources.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that records the user's high contrast preference and passes the
 * selected contrast mode to the server.
 */
public class ContrastChangeServlet extends HttpServlet {

  static final long serialVersionUID = 1L;

  /**
   * Parameter that indicates whether high contrast is enabled.
   */
  private static String kHCEnabled = "hcEnabled";

  /**
   * Value of high contrast parameter when it's enabled.
   */
  private static String kHigh = "high";

  /**
   * Value of high contrast parameter when it's disabled.
   */
  private static String kStandard = "standard";

  protected void doGet(HttpServletRequest request,
      HttpServletResponse response)
      throws ServletException, IOException {

    // Stays false when the parameter is missing or empty, so those requests send "standard".
    boolean hcEnabled = false;

    String hcEnabledStr = request.getParameter(kHCEnabled);
    if (!StringUtil.isNullOrEmpty(hcEnabledStr)) {

      HttpSession session = request.getSession();

      session.setAttribute("high.contrast.set", "true");

      // parseBoolean ignores case, and any value other than "true", such as "yes", gives false.
      // The raw string is still what gets stored as the preference.
      hcEnabled =
          Boolean.parseBoolean(hcEnabledStr);

      UserPreferences prefs =
          (UserPreferences) session
              .getAttribute("__o3uprefs");

      // Preferences are found only if something earlier put them in the session under this key;
      // otherwise only the session flag is set.
      if (null != prefs) {
        prefs.setUserPreference("high.contrast.enabled", hcEnabledStr);
      }
    }

    try {
      LanviNia_processContrastMode_TH th =
          new LanviNia_processContrastMode_TH();
      th.setFieldValue(0, hcEnabled ? kHigh : kStandard);
      th.callServer();
    } catch (ClientException e) {
      // Both kinds of server-call failure become a ServletException, so no response body is
      // written.
      throw new ServletException(e);
    } catch (JDEException e) {
      throw new ServletException(e);
    }

    // Headers are set but nothing is written, so the flush and close send an empty body.
    response.setContentType("text/json-comment-filtered;charset=UTF-8");
    response.setHeader("Cache-Control", "no-cache");
    response.getWriter().flush();
    response.getWriter().close();
  }
}
