/*
 * Checks the confirmation shown after an application is submitted. The title keeps its inline
 * markup, the confirmation code is taken from the request, and the server's confirmation details
 * follow.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.util.common.path.DataAccessException;

import org.junit.Test;

import standin.HostPages;

public class PostSubmitRendererTest {

  /**
   * The %s slot takes an optional applicationID request, so each test decides whether the page
   * names an application.
   */
  private static final String PAGE = "<page>%s<request name='confCode' value='ABC-123'/>"
      + "<component style='post-submit' title='Thank &lt;i&gt;you&lt;/i&gt;'/></page>";

  @Test
  public void confirmsAKnownApplication() throws Exception {
    final String html = HostPages.render(String.format(PAGE, "<request name='applicationID' value='42'/>"));
    assertTrue(html, html.contains("<body>Thank <i>you</i><h1 class=\" box-align-center\">"));
    assertTrue(html, html.contains("<span class=\"box-align-desc\">ABC-123</span>"));
    assertTrue(html, html.contains("<h2>Application sent</h2><div class=\"cluster-item\">"
        + "<div class=\"rich-text\">We will write to you.</div>"));
  }

  @Test
  public void needsAnApplicationTheServerKnows() throws Exception {
    // An empty slot must fail because no ID is given, and ID 7 must fail because the server has no
    // confirmation record for it.
    for (final String request : new String[] {"", "<request name='applicationID' value='7'/>"}) {
      try {
        HostPages.render(String.format(PAGE, request));
        fail(request);
      } catch (final DataAccessException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(request.isEmpty()
            ? "An application ID must be specified" : "no record for LanviNia.getConfirmationDetails"));
      }
    }
  }
}
