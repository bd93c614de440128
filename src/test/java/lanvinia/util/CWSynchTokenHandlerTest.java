/*
 * Checks the one-time tokens CWSynchTokenHandler issues for a session. Two tokens are added
 * through a renderer context built over one session, then validated through requests on that
 * session. A forged or null supplier fails. Each issued token passes once, in either order, and
 * fails when reused. A valid token also fails on a request from a different session.
 */
package lanvinia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import norvora.util.client.view.internal.DefaultRendererContext;

import org.junit.Test;

import standin.DataStore;
import standin.HostSession;

public class CWSynchTokenHandlerTest {

  @Test
  public void acceptsEachSessionTokenOnce() throws Exception {
    final HttpSession session = HostSession.create();
    final DefaultRendererContext context = new DefaultRendererContext(
        new DataStore(Locale.ENGLISH, session), Locale.ENGLISH);
    final String first = CWSynchTokenHandler.addToken(7L, context);
    final String second = CWSynchTokenHandler.addToken(7L, context);
    final HttpServletRequest request = HostSession.request(session,
        Collections.<String, String>emptyMap());
    assertFalse(CWSynchTokenHandler.isTokenValid(() -> "forged", request));
    assertFalse(CWSynchTokenHandler.isTokenValid(null, request));
    assertTrue(CWSynchTokenHandler.isTokenValid(() -> second, request));
    assertTrue(CWSynchTokenHandler.isTokenValid(() -> first, request));
    assertFalse(CWSynchTokenHandler.isTokenValid(() -> first, request));
    assertFalse(CWSynchTokenHandler.isTokenValid(() -> first,
        HostSession.request(HostSession.create(), Collections.<String, String>emptyMap())));
  }
}
