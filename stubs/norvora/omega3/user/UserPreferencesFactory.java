// Stand-in for the norvora framework: keeps a session's user preferences under __o3uprefs.
package norvora.omega3.user;

import javax.servlet.http.HttpSession;

public final class UserPreferencesFactory {

  public static final String SESSION_KEY = "__o3uprefs";

  private UserPreferencesFactory() {
  }

  public static synchronized UserPreferences getUserPreferences(final HttpSession session) {
    UserPreferences prefs = (UserPreferences) session.getAttribute(SESSION_KEY);
    if (prefs == null) {
      prefs = new UserPreferences();
      session.setAttribute(SESSION_KEY, prefs);
    }
    return prefs;
  }
}
