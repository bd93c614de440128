// Stand-in for the norvora framework: a user's preferences, one object per session.
package norvora.omega3.user;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import norvora.util.common.JDEException;

public class UserPreferences {

  private final Map<String, Object> preferences = new HashMap<>();
  private Locale locale = Locale.ENGLISH;
  private String applicationID;
  private String userFirstName;
  private String userSurname;

  public String getApplicationID() {
    return applicationID;
  }

  public void setApplicationID(final String id) {
    applicationID = id;
  }

  public String getUserFirstName() {
    return userFirstName;
  }

  public String getUserSurname() {
    return userSurname;
  }

  public void setUserName(final String firstName, final String surname) {
    userFirstName = firstName;
    userSurname = surname;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(final Locale userLocale) {
    locale = userLocale;
  }

  public void setUserPreference(final String key, final String value) {
    preferences.put(key, value);
  }

  /** A preference that was never set is an error. */
  public Object getUserPreference(final String key) throws JDEException {
    if (!preferences.containsKey(key)) {
      throw new JDEException(-500, new String[] {key});
    }
    return preferences.get(key);
  }
}
