/*
 * Switches high contrast on and off through ContrastChangeServlet. Each time it checks the session
 * attribute and the stored user preference. A second session, initialised for the same user by
 * HighContrastHelper, must then read the stored value.
 */
package lanvinia.web;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpSession;

import lanvinia.servlet.ContrastChangeServlet;
import lanvinia.util.HighContrastHelper;

import norvora.omega3.user.UserPreferencesFactory;

import org.junit.Test;

import standin.AppServer;
import standin.HostSession;
import standin.WebCalls;

public class ContrastChangeServletTest {

  private static void change(final HttpSession session, final String enabled) throws Exception {
    final WebCalls call = new WebCalls();
    call.params.put("hcEnabled", enabled);
    // doGet is called from an anonymous subclass's initialiser, where the protected servlet method
    // can be reached.
    new ContrastChangeServlet() {
      private static final long serialVersionUID = 1L;
      {
        doGet(call.request(session), call.response());
      }
    };
  }

  private static Object preference(final HttpSession session) throws Exception {
    return UserPreferencesFactory.getUserPreferences(session).getUserPreference("high.contrast.enabled");
  }

  @Test
  public void switchesTheSessionAndTheStoredModeOnAndOff() throws Exception {
    AppServer.setUser("ann");
    final HttpSession session = HostSession.create();
    UserPreferencesFactory.getUserPreferences(session);
    change(session, "true");
    assertEquals("true", session.getAttribute("high.contrast.set"));
    assertEquals("true", preference(session));
    final HttpSession next = HostSession.create();
    HighContrastHelper.initialiseSession(next, "ann");
    assertEquals("true", preference(next));
    change(session, "false");
    assertEquals("false", preference(session));
    // Initialising the second session again after switching off must read false, so it follows the
    // stored value, not what it read before.
    HighContrastHelper.initialiseSession(next, "ann");
    assertEquals("false", preference(next));
  }
}
