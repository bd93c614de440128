/*
 * Renders the screening-results component and checks that the eligible programs are tabled before
 * the undecided ones, each with a linked name and a rich description.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class ScreeningResultsRendererTest {

  @Test
  public void tablesTheEligibleAndTheUndecidedPrograms() throws Exception {
    final String html = HostPages.render("<page><component style='screening-results'/></page>");
    final int eligible = html.indexOf(">You may be eligible for</td>");
    final int undecided = html.indexOf(">You may also want to look at</td>");
    assertTrue(html, eligible > 0 && undecided > eligible);
    assertTrue(html, html.contains("<img alt=\"You may be eligible for\" src=\"eligible.png\">"));
    assertTrue(html, html.contains("<td class=\"screening-results-program-name\"><a href=\"food.html\" title=\"Food help\">"
        + "Food help</a></td><td class=\"screening-results-program-text\"><b>Your income</b> is low.</td>"));
    // cash.html must sit in the eligible table, before the second heading, and housing.html must
    // sit in the undecided table after it.
    assertTrue(html, html.indexOf("cash.html") < undecided && html.indexOf("housing.html") > undecided);
  }
}
