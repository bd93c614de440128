/*
 * Renders three banner styles for a named user, for publicuser and for no session user, and checks
 * which login, logout and print controls appear.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class BannersTest {

  /**
   * Builds a Home page holding only the styled component; with a null user no session element is
   * written, so norvora.userName is not set.
   */
  private static String banner(final String style, final String user) throws Exception {
    return HostPages.render("<page><request name='page' value='Home'/>"
        + (user == null ? "" : "<session name='norvora.userName' value='" + user + "'/>")
        + "<component style='" + style + "'/></page>");
  }

  @Test
  public void showsLogoutToALoggedInUserAndLoginToThePublic() throws Exception {
    final String ann = banner("banner-panel", "ann");
    assertTrue(ann, ann.contains("<div class=\"banner-title-text\" id=\"banner-title-text\">Lanvinia</div>"));
    assertTrue(ann, ann.contains("id=\"banner-print-button\""));
    assertTrue(ann, ann.contains("<div class=\"banner-button\" id=\"banner-logout-button\"><a class=\"banner-link banner-icon-link\" href=\"../logout.jsp\""));
    assertFalse(ann, ann.contains("banner-login-button"));
    final String nobody = banner("banner-panel", null);
    assertTrue(nobody, nobody.contains("id=\"banner-login-button\"><a class=\"banner-link banner-icon-link\" href=\"SetupCheckApplication.jspx\""));
    assertFalse(nobody, nobody.contains("banner-logout-button"));
    // publicuser gets no logout, the same as when no user is set.
    assertFalse(banner("banner-panel", "publicuser").contains("banner-logout-button"));
  }

  @Test
  public void givesTheIegBannerALogoutForRealUsersOnly() throws Exception {
    final String ann = banner("ieg-banner", "ann");
    assertTrue(ann, ann.contains("<td class=\"logoCell\"><img alt=\"Lanvinia\" src=\"../servlet/ApplicationResource?r=logo.png&amp;l=en\""));
    assertTrue(ann, ann.contains("<span class=\"menuItem menuItemLogout\"><a href=\"../logout.jsp\" title=\"Log out of your account\">Log out</a></span>"));
    assertTrue(ann, ann.contains("<span class=\"menuItem menuItemPrint\"><a href=\"javascript:window.print()\" title=\"Print this page\">Print</a>"));
    // The ieg banner shows logout for a named user only, neither for publicuser nor for no user.
    assertFalse(banner("ieg-banner", "publicuser").contains("menuItemLogout"));
    assertFalse(banner("ieg-banner", null).contains("menuItemLogout"));
  }

  @Test
  public void givesTheCitizenBannerPrintAndLogoutWhoeverIsIn() throws Exception {
    final String ann = banner("citizen-banner-panel", "ann");
    // The citizen banner's print and logout links carry their icons as inline background images,
    // and its logout href has no leading ../.
    assertTrue(ann, ann.contains("href=\"javascript:window.print()\" style=\"background-image: url('Images/print.png')\""));
    assertTrue(ann, ann.contains("href=\"logout.jsp\" style=\"background-image: url('Images/logout.png')\""));
    // The citizen banner ignores who is logged in: the whole HTML for publicuser equals that for
    // ann.
    assertEquals(ann, banner("citizen-banner-panel", "publicuser"));
  }

  @Test
  public void writesTheCitizenBannerLabelsIntoTheirButtons() throws Exception {
    // Each label is the link text, and its longer form is the link's title.
    final String ann = banner("citizen-banner-panel", "ann");
    assertTrue(ann, ann.contains("<div class=\"banner-panel\" id=\"banner-panel\"><div class=\"banner-title\""));
    assertTrue(ann, ann.contains("title=\"Print this page\">Print</a>"));
    assertTrue(ann, ann.contains("title=\"Log out of your account\">Log out</a>"));
  }
}
