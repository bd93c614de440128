/*
 * Checks the HTML of the citizen home page, rendered once from the example page file. Pages
 * rendered from inline text cover the empty and edge cases. Every test reads the same html string,
 * so the assertions only search it and do not depend on test order.
 */
package mibelor.renderer;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.HostPages;
import standin.PageHost;

public class CitizenHomeTest {

  private static String html;

  @BeforeClass
  public static void render() throws Exception {
    // Runs once before any test in the class.
    html = PageHost.run(new File("examples/citizen.xml"));
  }

  @Test
  public void welcomesTheCitizenWithTheLastLogon() throws Exception {
    assertTrue(html, html.contains("<div class=\"welcomeheaderdiv\"><span>Welcome, Ann Lee</span>"
        + "<span class=\"lastlogondate\">2026-12-01 09:30</span></div>"));
    // A welcome whose last logon is the minimum date must render only the greeting, with no
    // last-logon span.
    final String first = HostPages.render("<page><data path='/w'><welcome><name>Bo</name>"
        + "<last-logged-on>0001-01-01</last-logged-on></welcome></data><field style='welcome-panel' source='/w/welcome'/></page>");
    assertTrue(first, first.contains("<div class=\"welcomeheaderdiv\"><span>Welcome, Bo</span></div>"));
  }

  @Test
  public void listsMessagesWithLinksAndRichText() throws Exception {
    assertTrue(html, html.contains("<span class=\"messagetitle\">Your benefits<span class=\"messagedescriptiontext\">"
        + "Read about<a class=\"textcolorlink\" href=\"benefits.do\">your benefits</a></span></span>"));
    // Image names must go through the ApplicationResource servlet with the language as l, and the
    // & must be escaped as &amp; inside the attribute.
    assertTrue(html, html.contains("style=\"background-image: url(../servlet/ApplicationResource?r=meeting.png&amp;l=en);"));
    assertTrue(html, html.contains("<span class=\"messagetitle\">Meeting<span class=\"messagedescriptiontext\"><b>Tuesday</b> at 10</span></span>"));
    // An empty messages element still yields the message panel div, with nothing inside it.
    final String none = HostPages.render("<page><data path='/m'><messages/></data><field style='message-panel' source='/m/messages'/></page>");
    assertTrue(none, none.contains("<body><div class=\"messagediv layoutstyle\"></div></body>"));
  }

  @Test
  public void showsTheCampaignItems() {
    // Campaign items keep their rich text, such as the italic in the second item. An item with a
    // link puts its title and image inside the anchor, with the text after it.
    assertTrue(html, html.contains("<div class=\"campaigncontent\"><a class=\"link\" href=\"winter.do\">Winter<img alt=\"Winter help\" "
        + "class=\"imagehastextleft\" src=\"../servlet/ApplicationResource?r=winter.png&amp;l=en\" title=\"Winter help\"></a>"
        + "Stay warm this winter.</div>"));
    assertTrue(html, html.contains("<div class=\"campaigncontent\"><i>Flu shots</i> are free</div>"));
  }

  @Test
  public void linksTheLeftAndRightActionPanels() {
    // Each action panel gets a caption heading, one div per link with the colorlink class, and a
    // trailing image div marked left or right.
    assertTrue(html, html.contains("<div class=\"leftactionpaneldiv layoutstyle actionlinkpaneldiv\"><div class=\"panelcaptiondiv\">"
        + "<h4 class=\"citizenhomelayouttitle\">I want to</h4></div><div class=\"actionlinks\"><div><a class=\"colorlink\" href=\"apply.do\">Apply</a></div>"
        + "<div><a class=\"colorlink\" href=\"report.do\">Report a change</a></div></div><div class=\"actionpanelimage leftactionpanelimage\"> </div></div>"));
    assertTrue(html, html.contains("<div class=\"rightactionpaneldiv layoutstyle actionlinkpaneldiv\">"));
    assertTrue(html, html.contains("<div><a class=\"colorlink\" href=\"call.do\">Call us</a></div></div>"
        + "<div class=\"actionpanelimage rightactionpanelimage\"> </div></div>"));
  }

  @Test
  public void showsImagesWithAndWithoutTheirLinks() {
    // An image with a link sits inside the anchor after its text. One without a link must be a
    // bare img, here the last element of the body.
    assertTrue(html, html.contains("<a class=\"link\" href=\"photos.do\">Photos<img alt=\"Family\" class=\"imagehasnotext\" "
        + "src=\"../servlet/ApplicationResource?r=family.png&amp;l=en\" title=\"Family\"></a>"));
    assertTrue(html, html.contains("</a><img alt=\"Logo\" class=\"imagehasnotext\" src=\"../servlet/ApplicationResource?r=logo.png&amp;l=en\" title=\"Logo\"></body>"));
  }
}
