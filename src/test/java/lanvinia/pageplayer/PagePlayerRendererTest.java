/*
 * Renders whole pages through HostPages and checks fragments of the HTML: the played definitions,
 * button scripts, rows of child and field components, home-page links and a page that has no
 * definition.
 */
package lanvinia.pageplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.util.common.path.DataAccessException;

import org.junit.Test;

import standin.HostPages;

public class PagePlayerRendererTest {

  /**
   * Prefix of the input names for targets under /data/si/ACTION/key$pageData/ans: the leading
   * slash is dropped and each other slash becomes an underscore.
   */
  private static final String ANS = "data_si_ACTION_key$pageData_ans_";

  @Test
  public void playsTheHomePageDefinition() throws Exception {
    // player opens a page for the named definition with the given data, so the test closes it with
    // </page>; showPin is no and no nickname is set.
    final String html = HostPages.render(HostPages.player("Home",
        "<data path='/data/showPin' value='no'/>") + "</page>");
    assertTrue(html, html.contains("<form action=\"PlayerAction.do\""));
    assertTrue(html, html.contains("<title>Your details</title>"));
    assertTrue(html, html.contains("<h2>Tell us about you</h2>"));
    assertTrue(html, html.contains("name=\"" + ANS + "name\" type=\"text\" value=\"Ann\""));
    assertTrue(html, html.contains("name=\"" + ANS + "password\""));
    assertTrue(html, html.contains("name=\"" + ANS + "food\" title=\"Food help\" type=\"checkbox\""));
    assertTrue(html, html.contains("name=\"" + ANS + "cash\""));
    // Rows take odd and even classes in turn, starting with odd.
    assertTrue(html, html.contains("<tr class=\"odd\"><td><span>Bob</span></td>"));
    assertTrue(html, html.contains("<tr class=\"even\"><td><span>Cy</span></td>"));
    assertTrue(html, html.contains("</table></div><span>Bob</span><span>Cy</span>"));
    // The & between query parameters is written as &amp; inside the attribute.
    assertTrue(html, html.contains("PlayerPage.do?page=Next&amp;id=101'\" role=\"region\" title=\"Go to the next page\">Next</button>"));
    assertTrue(html, html.contains(">Back</button>"));
    assertTrue(html, html.contains("<a href=\"PlayerPage.do?page=Help&amp;id=101\" title=\"Get help\">Get help</a>"));
    // Both hidden by their conditions: nickname has no value, and showPin holds the false value.
    assertFalse("empty conditional source", html.contains(ANS + "nickname"));
    assertFalse("conditional value equal to false", html.contains(ANS + "pin"));
    assertTrue(html, html.contains("<input id=\"cw_sync_token\" name=\"cw_sync_token\" type=\"hidden\""));
  }

  @Test
  public void encodesTheExecutionIdInTheNextButtonScript() throws Exception {
    final String html = HostPages.render("<page><request name='id' value=\"10'1\"/><component style='cw-navigation-button'>"
        + "<param name='name' value='next'/><param name='page' value='Next'/></component></page>");
    // The apostrophe in the id 10'1 is URL-encoded as %27, so the script's quoted string stays
    // closed.
    assertTrue(html, html.contains("PlayerPage.do?page=Next&amp;id=10%271'\""));
  }

  @Test
  public void rendersChildComponentsPerRowWithAFieldThatHasNoSource() throws Exception {
    // Two person rows; the first field iterates them through person[], and the second has only a
    // target.
    final String html = HostPages.render("<page><data path='/person[1]/name' value='Bob'/><data path='/person[2]/name' value='Cy'/>"
        + "<component style='cw-child-components'><param name='separator' value=','/>"
        + "<field domain='SVR_STRING' source='/person[]/name'/><field domain='SVR_STRING' target='/note'/></component></page>");
    // Each row repeats both fields with a separator span between them, so the note input appears
    // once per row.
    assertTrue(html, html.contains("<span>Bob</span><span class=\"child-separator\">,</span><input id=\"note\""));
    assertTrue(html, html.contains("<span>Cy</span><span class=\"child-separator\">,</span><input id=\"note\""));
  }

  @Test
  public void showsConditionalFieldsWhoseSourceHasAValue() throws Exception {
    final String html = HostPages.render(HostPages.player("Home",
        "<data path='/data/nickname' value='Annie'/><data path='/data/showPin' value='yes'/>") + "</page>");
    assertTrue(html, html.contains(ANS + "nickname"));
    assertTrue(html, html.contains(ANS + "pin"));
  }

  @Test
  public void rendersALabelAndAnInputPerLoginFactor() throws Exception {
    final String html = HostPages.render(HostPages.player("Login",
        "<data path='/data/factors/factor[1]' value='a'/><data path='/data/factors/factor[2]' value='b'/>") + "</page>");
    final String row = "<tr><td class=\"horizontal-align-start\"><span class=\"field-label-text mandatory "
        + "mandatory-with-spacer-start\">Answer</span></td><td><input id=\"" + ANS + "answer\"";
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
    // occurrence of the row: two, one per factor.
    assertEquals(html, 2, html.split(java.util.regex.Pattern.quote(row), -1).length - 1);
  }

  /**
   * Plays the Household definition with ages 40 and 12 for two people; three tests read this HTML.
   */
  private static String household() throws Exception {
    return HostPages.render(HostPages.player("Household", "<data path='/data/people/person[1]/age' value='40'/>"
        + "<data path='/data/people/person[2]/age' value='12'/>") + "</page>");
  }

  @Test
  public void separatesTheChildrenOfAnIteratorRow() throws Exception {
    final String html = household();
    assertTrue(html, html.contains("<span>Bob</span><span> / </span><span>40</span><span>Cy</span><span> / </span>"));
  }

  @Test
  public void showsTheHomePageLinksAfterADisabledOne() throws Exception {
    final String html = household();
    // The Apply link is left out, while the links after it, Benefits and Get help, still appear.
    assertFalse(html, html.contains("home-nav-action-Apply"));
    assertTrue(html, html.contains("<div class=\"home-nav-action\" id=\"home-nav-action-Benefits\" style=\"width:50%\">"
        + "<a class=\"home-nav-link-icon\" href=\"PlayerPage.do?page=Benefits&amp;id=101\" id=\"home-nav-link-icon-Benefits\">"
        + "<div class=\"home-nav-link-title\""));
    assertTrue(html, html.contains("home-nav-action-Get-help"));
  }

  @Test
  public void rendersTheChildrenOfAFieldComponentPerRow() throws Exception {
    final String html = household();
    assertTrue(html, html.contains("<tr class=\"odd\"><td><span>Bob</span><span>40</span></td></tr>"
        + "<tr class=\"even\"><td><span>Cy</span><span>12</span></td></tr>"));
  }

  @Test
  public void refusesAPageThatHasNoDefinition() throws Exception {
    try {
      // The message matches the one XmlTools.parseXml gives for a null stream.
      HostPages.render(HostPages.player("Nope", "") + "</page>");
      fail();
    } catch (final DataAccessException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("no XML document"));
    }
  }
}
