/*
 * Checks two titled layouts. Children flagged in-title or in-description are placed inside the
 * heading or the description block, and the page header panel shows its icon through the
 * application resource servlet next to its title and description.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class TitledBlocksTest {

  @Test
  public void placesFlaggedChildrenInTheTitleAndTheDescription() throws Exception {
    final String html = HostPages.render("<page><data path='/n' value='Ann'/><data path='/d' value='today'/>"
        + "<component style='title-and-description' title='Hello' description='Your visit'>"
        + "<field domain='SVR_STRING' source='/n'><param name='in-title' value='true'/></field>"
        + "<field domain='SVR_STRING' source='/d'><param name='in-description' value='true'/></field>"
        + "</component></page>");
    assertTrue(html, html.contains("<h3 class=\"header\">Hello"));
    // The flagged name ends up nested inside the h3 and closes just before the heading does.
    assertTrue(html, html.contains("<span>Ann</span></span></h3>"));
    assertTrue(html, html.contains("Your visit"));
    assertTrue(html, html.contains("<span>today</span>"));
  }

  @Test
  public void rendersThePageHeaderWithItsIcon() throws Exception {
    final String html = HostPages.render("<page><component style='page-header-panel' title='Head' description='Desc'>"
        + "<param name='icon' value='h.png'/></component></page>");
    // The icon parameter h.png becomes a resource URL carrying the locale en, and that URL is used
    // as both alt and src.
    assertTrue(html, html.contains("<img alt=\"../servlet/ApplicationResource?r=h.png&amp;l=en\" "
        + "src=\"../servlet/ApplicationResource?r=h.png&amp;l=en\""));
    assertTrue(html, html.contains("<div class=\"title\"><h2>Head</h2></div></div><div class=\"header-body\">Desc</div>"));
  }
}
