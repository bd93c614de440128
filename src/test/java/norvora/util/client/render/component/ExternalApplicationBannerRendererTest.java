/*
 * Renders the external application banner from an inline host page that sets the session user name
 * and the user's application and names, then checks the header HTML. banner() builds that page by
 * concatenation, so the user and application values must not contain a single quote.
 */
package norvora.util.client.render.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import norvora.util.client.ClientException;

import org.junit.Test;

import standin.HostPages;

public class ExternalApplicationBannerRendererTest {

  private static String banner(final String user, final String application) throws Exception {
    return HostPages.render("<page><session name='norvora.userName' value='" + user + "'/>"
        + "<user application='" + application + "' first-name='Ann' surname='Lee'/>"
        + "<component style='external-application-banner'/></page>");
  }

  @Test
  public void buildsTheHeaderWithTheApplicationsMenus() throws Exception {
    final String html = banner("ann", "CitizenAccount");
    // The profile item's click handler carries its page ID and parameters as JSON, with the quotes
    // escaped as &quot; inside the attribute.
    assertTrue(html, html.contains("<div onclick=\"displayContent({&quot;param&quot;:[{&quot;paramKey&quot;:&quot;tab&quot;,"
        + "&quot;paramValue&quot;:&quot;details&quot;}],&quot;pageID&quot;:&quot;Profile&quot;});\"><a href=\"javascript:void(0)\">My profile</a>"));
    assertTrue(html, html.contains("<a href=\"javascript:void(0)\">Log out</a>"));
    // A link-account entry must be absent for this user.
    assertFalse("hidden from standard users", html.contains("Link my account"));
    assertTrue(html, html.contains("<div class=\"HMtitle xlarge\" title=\"Questions\">Questions</div>"));
    assertTrue(html, html.contains("onclick=\"NorvoraExternalApp.print()\">Print</span>"));
    assertTrue(html, html.contains("data-dojo-type=\"idx.oneui.Header\""));
    assertTrue(html, html.contains("user: {message: 'Welcome, Ann Lee'"));
    assertTrue(html, html.contains("title=\"Citizen Account\" tabindex=\"1\">Citizen Account</a>"));
    assertTrue(html, html.contains("alt=\"Citizen Account logo\" src=\"../servlet/ApplicationResource?r=citizen-logo.png\""));
  }

  @Test
  public void escapesTheLabelOfASingleMegaMenuItem() throws Exception {
    // Inserts a mega menu with a single item ahead of the print menu in the example applications
    // file, through a temp file used for this call only. The apostrophe in the item title must
    // come out backslash-escaped inside the single-quoted dojo label.
    final String html = HostPages.withFile("standin.applications",
        new String(Files.readAllBytes(new File("examples/applications.xml").toPath()), "UTF-8")
            .replace("<banner-menu type=\"print\"", "<banner-menu type=\"mega\" title=\"m\"><menu-item title=\"Mum's page\" "
                + "page=\"Mum\"/></banner-menu><banner-menu type=\"print\""), () -> banner("ann", "CitizenAccount"));
    assertTrue(html, html.contains("data-dojo-props=\"label: 'Mum\\'s page'\""));
  }

  @Test
  public void leavesThePersonMenuOutForAUserWithoutAnAccount() throws Exception {
    // For this second user the profile menu must be missing while the help menu stays.
    final String html = banner("cy", "CitizenAccount");
    assertFalse(html, html.contains("My profile"));
    assertTrue(html, html.contains("id=\"appHelpMenu\""));
  }

  @Test
  public void refusesAnApplicationThatIsNotExternal() throws Exception {
    try {
      // An application not marked external must raise a ClientException whose message begins with
      // the expected error number.
      banner("ann", "Caseworker");
      fail();
    } catch (final ClientException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("-121810"));
    }
  }
}
