/*
 * Checks that the home-page panel places its title and its description in two numbered paragraphs,
 * and removes script markup from the description.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class HomePageRendererTest {

  @Test
  public void rendersWelcomeTextsWithoutScripts() throws Exception {
    final String html = HostPages.render("<page><component style='home-page-panel' title='Welcome'"
        + " description='Find help for your family&lt;script&gt;alert(1)&lt;/script&gt;'/></page>");
    assertTrue(html, html.contains("<div id=\"home-page-panel\"><p id=\"welcome-text-1\">Welcome</p>"
        + "<p id=\"welcome-text-2\">Find help for your family</p></div>"));
    // The escaped script element in the description must be dropped together with its content, not
    // shown as text.
    assertFalse(html, html.contains("alert"));
  }
}
