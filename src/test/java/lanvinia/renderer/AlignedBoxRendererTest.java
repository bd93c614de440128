/*
 * Renders a center-aligned-box and checks an h1, whose class starts with a space, holding the
 * title span, a hyphen and the description span.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class AlignedBoxRendererTest {

  @Test
  public void rendersTitleSeparatorAndDescription() throws Exception {
    final String html = HostPages.render("<page><component style='center-aligned-box'"
        + " title='Confirmation' description='ABC-123'/></page>");
    assertTrue(html, html.contains("<h1 class=\" box-align-center\"><span class=\"box-align\">"
        + "<span class=\"box-align-title\">Confirmation</span>-"
        + "<span class=\"box-align-desc\">ABC-123</span></span></h1>"));
  }
}
