/*
 * Checks the eligibility results page: layout, context bar, person rotator, category panels,
 * my-items tooltip and program action panels. It also checks the smaller components that frame the
 * apply-online and result-action pages, list category actions and list household member sections.
 * Whole pages come from examples/eligibility.xml through PageHost.run; the smaller cases build
 * page XML inline and render it with HostPages.render, placing each source document under a data
 * path that the component reads. One case calls EligibilityResultsHelper directly to inspect the
 * elements it returns.
 */
package lanvinia.renderer.eligibilityresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import lanvinia.renderer.eligibilityresults.helper.EligibilityResultsHelper;

import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import standin.HostPages;
import standin.PageHost;

public class EligibilityResultsTest {

  @Test
  public void laysOutTheContextBarAndTheCategories() throws Exception {
    final String html = PageHost.run(new File("examples/eligibility.xml"));
    assertTrue(html, html.contains("dojoType=\"dijit.layout.BorderContainer\" gutters=\"false\" id=\"eligibility-main-layout\""));
    // The context pane sets its href only when shown; the URL carries the motivation id M1 and the
    // o3ctx value 8 from the example page.
    assertTrue(html, html.contains("onShow=\"this.href = 'LanviNia_contextPage.do?motivationID=M1&amp;o3ctx=8'\""));
    assertTrue(html, html.contains("<div class=\"cw-summary-box-title-div\">Your results</div>"
        + "<div class=\"cw-summary-box-text-div\">You may get help with food and housing.</div>"));
    assertTrue(html, html.contains("<div dojoType=\"cwtk.widget.Rotator\"><div class=\"cw-eligibility-results-person-pane\" id=\"cw-eligibility-results-person-pane-P1\">"));
    // Each household member links to a tooltip page built from the motivation id and the member's
    // id, and the link is titled with the member's name.
    assertTrue(html, html.contains("href=\"LanviNia_houseHoldMembersTooltipPage.do?motivationID=M1&amp;householdmemberID=P2&amp;o3ctx=8\" title=\"Cy\""));
    assertTrue(html, html.contains("<a class=\"cw-my-items-link\" href=\"#\" title=\"My items (2)\">My items (2)</a>"));
    assertTrue(html, html.contains("id=\"program-panel-C1\""));
    assertTrue(html, html.contains("<div class=\"cw-title-pane-text-div\">Housing</div>"));
    assertTrue(html, html.contains("<div class=\"cw-category-help\">Food programs help you buy food.</div>"));
    assertTrue(html, html.contains("href=\"LanviNia_categoryActionsPage.do?motivationID=M1&amp;categoryID=C1&amp;o3ctx=8\" id=\"cw-eligibility-results-actions-C1\""));
    // C2 must get no actions link, unlike C1.
    assertFalse(html, html.contains("cw-eligibility-results-actions-C2"));
    for (final String program : new String[] {"FS", "WIC", "HS"}) {
      assertTrue(program, html.contains("<div class=\"cw-program-details\" id=\"program-details-left-panel-" + program + "\""));
    }
  }

  @Test
  public void rendersTheMyItemsTooltipAndTheProgramActionPanels() throws Exception {
    final String html = PageHost.run(new File("examples/eligibility.xml"));
    assertTrue(html, html.contains("<div class=\"cw-my-items-pane\"><div class=\"cw-my-items-program\"><div class=\"cw-my-items-program-title\">"
        + "Food stamps</div><div class=\"cw-my-items-program-people\"><div class=\"cw-my-items-program-person\"><img src=\"Images/cw_eligible_woman.png\">"
        + "<div class=\"cw-my-items-program-person-name\">Ann</div></div><div class=\"cw-my-items-program-person\"><img src=\"Images/cw_eligible_boy.png\">"));
    assertTrue(html, html.contains("<div class=\"cw-program-title\" id=\"program-title-right-panel-FS\">"));
    assertTrue(html, html.contains("name=\"eligible-person-tick-FS-P1\""));
    assertTrue(html, html.contains("<div class=\"cw-program-enrolled\" id=\"program-enrolled-div-FS\"><div>Enrolled</div></div>"));
    assertTrue(html, html.contains("<div class=\"cw-program-details\" id=\"program-details-right-panel-FS\"><div class=\"cw-program-button\">"));
    assertTrue(html, html.contains("onClick=\"cw.eligibilityResult.programMenuAction('M1', 'FS', 'apply.do');\">Apply</div>"));
    // The Find out more button passes its parameters as a JavaScript object literal inside the
    // attribute, so the quotes are written as &quot;.
    assertTrue(html, html.contains("paramValue:&quot;FoodMore&quot;}, {paramKey:&quot;previousMotivationID&quot;, paramValue:&quot;M1&quot;}]})\">Find out more</div>"));
  }

  @Test
  public void framesTheApplyOnlineAndTheResultActionPages() throws Exception {
    final String html = HostPages.render("<page><request name='o3ctx' value='5'/>"
        + "<data path='/a'><result><programref id='FS'/><motivation id='M3'/><uri href='Apply'/></result></data>"
        + "<data path='/b'><result><programref id='HS'/><motivation id='M4'/><uri href='Act'/></result></data>"
        + "<component style='cw-eligibility-results-launch-apply-online' document='/a'/>"
        + "<component style='cw-eligibility-results-result-action-iframe' document='/b'/></page>");
    // The iframe source is the locale, then the uri href with Page.do appended, then the
    // motivation, program and context: Apply, M3, FS and 5 give
    // en/ApplyPage.do?motivationID=M3&program=FS&o3ctx=5.
    assertTrue(html, html.contains("<iframe class=\"motivation-iframe\" src=\"en/ApplyPage.do?motivationID=M3&amp;program=FS&amp;o3ctx=5\""));
    assertTrue(html, html.contains("<iframe class=\"motivation-iframe\" src=\"en/ActPage.do?motivationID=M4&amp;program=HS&amp;o3ctx=5\""));
  }

  @Test
  public void keepsPercentSignsOfTheContextInTheProgramActionLink() throws Exception {
    final String page = new String(java.nio.file.Files.readAllBytes(new File("examples/eligibility.xml").toPath()), "UTF-8");
    // Replacing o3ctx 8 with a%20b checks that the percent escape passes into the link unchanged
    // rather than being encoded again.
    final String html = HostPages.render(page.replace("name=\"o3ctx\" value=\"8\"", "name=\"o3ctx\" value=\"a%20b\""));
    assertTrue(html, html.contains("motivationID=M1&amp;resultReference=FS&amp;contextID=&amp;o3ctx=a%20b\" id=\"program-right-FS\""));
  }

  @Test
  public void keepsEveryTitlePaneClassAndClosesThePopupItOpens() throws Exception {
    final DocumentFragment frag = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createDocumentFragment();
    // The title pane gets the help and actions classes after its query class, all three in a
    // single attribute.
    final Element pane = EligibilityResultsHelper.buildTitlePane(frag, "Food", "p1", frag.getOwnerDocument().createElement("span"));
    assertEquals("cw-title-pane-query cw-title-pane-has-help cw-title-pane-has-actions", pane.getAttribute("class"));
    final Element popup = EligibilityResultsHelper.createPopupDialog(frag, "p1", "Help", frag.getOwnerDocument().createElement("span"));
    // The second div of the popup is the dialog; its generated id must appear in both the opener's
    // show call and the close link's onCancel call, so both act on the same dialog.
    final String dialog = ((Element) popup.getElementsByTagName("div").item(1)).getAttribute("id");
    assertTrue(dialog, ((Element) popup.getElementsByTagName("div").item(0)).getAttribute("onClick").contains("'" + dialog + "').show()"));
    assertTrue(dialog, ((Element) popup.getElementsByTagName("a").item(0)).getAttribute("onClick").contains("'" + dialog + "').onCancel()"));
  }

  /**
   * Builds one page with motivation M2 and the given context and categories XML under /r, and
   * renders both the context panel and the content panel from that document.
   */
  private static String panels(final String context, final String categories) throws Exception {
    return HostPages.render("<page><data path='/r'><root><motivation id='M2'/><context>" + context + "</context>"
        + "<results><categories>" + categories + "</categories></results></root></data>"
        + "<component style='cw-eligibility-results-context-panel' document='/r'/>"
        + "<component style='cw-eligibility-results-content-panel' document='/r'/></page>");
  }

  @Test
  public void loadsASummaryWithoutTextAndShowsACategoryWithoutResults() throws Exception {
    // The summary panel has a title but no text, and the category has no results and only a dash
    // for its help.
    final String html = panels("<summarypanel title='Summary'/><householdmembers><persons/></householdmembers>",
        "<category categoryid='C9' isPrimary='false'><title>Other</title><helpMeDecide>-</helpMeDecide></category>");
    // Without summary text, the box becomes a content pane that loads the motivation summary page
    // for M2.
    assertTrue(html, html.contains("<div class=\"cw-content-pane cw-summary-box-text-div\" dojoType=\"dojox.layout.ContentPane\""
        + " href=\"LanviNia_cw-motivation-summaryPage.do?motivationID=M2"));
    // With no results, the display panel is still written, holding only a placeholder comment.
    assertTrue(html, html.contains("<div class=\"cw-title-pane-display-panel\" id=\"program-panel-C9-display-panel\"><!--Content from here.--></div>"));
  }

  @Test
  public void menusTheCategoryActions() throws Exception {
    final String html = HostPages.render("<page><data path='/a'><root><category categoryid='C1'><actions>"
        + "<action actionID='A1'><title>Apply</title><url href='apply.do'/></action>"
        + "<action actionID='A2'><title>Call us</title><url href='call.do'/></action></actions></category></root></data>"
        + "<field domain='CW_CATEGORY_ACTIONS' source='/a'/></page>");
    // Each action becomes a menu item that calls categoryMenuAction with its action id and URL in
    // document order; the trailing title and test arguments are the same for both items.
    assertTrue(html, html.contains("<div class=\"cw-title-pane-actions-menu\"><a class=\"cw-title-pane-actions-menu-item\" "
        + "onClick=\"cw.eligibilityResult.categoryMenuAction('A1', 'apply.do', 'title','test');\">Apply</a>"));
    assertTrue(html, html.contains("categoryMenuAction('A2', 'call.do', 'title','test');\">Call us</a></div>"));
  }

  @Test
  public void listsTheSectionsOfAHouseholdMember() throws Exception {
    final String html = HostPages.render("<page><data path='/m'><root>"
        + "<section><title>Income</title><items><item>Job</item><item>Child support</item></items></section>"
        + "<section><title>Needs</title><items/></section></root></data>"
        + "<field domain='CW_HOUSEHOLD_MEMBER_TOOLTIP' source='/m'/></page>");
    // Each section becomes a block with its title and one div per item.
    assertTrue(html, html.contains("<div class=\"cw-member-tooltip\"><div class=\"cw-member-tooltip-div\">"
        + "<div class=\"cw-member-tooltip-title\">Income</div><div class=\"cw-member-tooltip-item\">Job</div>"
        + "<div class=\"cw-member-tooltip-item\">Child support</div></div>"));
    // A section with an empty items list keeps its title and closes with no item divs.
    assertTrue(html, html.contains("<div class=\"cw-member-tooltip-title\">Needs</div></div></div>"));
  }
}
