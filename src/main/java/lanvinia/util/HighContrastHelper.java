package lanvinia.util;

import norvora.interfaces.LanviNiaPkg.LanviNia_getContrastMode_TH;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.common.JDEException;

import javax.servlet.http.HttpSession;

/**
 * Utility which provides high contrast user Preference information for the
 * session
 */
public class HighContrastHelper {
  private static String kHighContrastMode = "high";

  private static String kStandard = "standard";

  /**
   * Initialise the session variables with information about the users high
   * contrast options
   * 
   * @param session
   * @param userName
   * @throws JDEException
   */
  public static void initialiseSession(HttpSession session, String userName)
      throws JDEException {

    // Bop invoke of WCA method getContrastMode
    LanviNia_getContrastMode_TH th = new LanviNia_getContrastMode_TH();
    // The user name is written to field 3 before the call, and the mode is read from field 0 after
    // it.
    th.setFieldValue(3, userName);
    th.callServer();
    String mode = th.getFieldValue(0);

    UserPreferences userPrefs = UserPreferencesFactory.getUserPreferences(
        session);
    // set transient user preference
    Boolean isHighContrast = kHighContrastMode.equals(mode);
    // Stored as the string "true" only when the mode is exactly "high" (case-sensitive). Any other
    // value, including null, stores "false".
    userPrefs.setUserPreference("high.contrast.enabled",
        isHighContrast.toString());
  }

}
