/*
 * Checks that a text-content component renders its title as a heading and its description as
 * content, keeping the inline b element but removing its onclick attribute.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class TextContentRendererTest {

  @Test
  public void rendersTitleAndFilteredDescription() throws Exception {
    final String html = HostPages.render("<page><component style='text-content' title='About us'"
        + " description='&lt;b onclick=\"steal()\"&gt;We help&lt;/b&gt; families.'/></page>");
    assertTrue(html, html.contains("<div class=\"container title-container\"><h2 class=\"header\">"
        + "About us</h2><div class=\"content\"><b>We help</b> families.</div></div>"));
  }
}
