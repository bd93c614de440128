/*
 * Checks that a code-table field shows the description of its code instead of the code itself.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class CodeTableRendererTest {

  @Test
  public void rendersTheDescriptionOfTheCode() throws Exception {
    final String field = "<field domain='CW_CODETABLE_TEXT' source='%s'><param name='table' value='Gender'/>"
        + "<param name='child-domain' value='SVR_STRING'/></field>";
    final String html = HostPages.render("<page><data path='/g' value='F'/><data path='/x' value='X'/>"
        + String.format(field, "/g") + String.format(field, "/x") + "</page>");
    // The code F maps to Female, while the unknown code X yields an empty span, not an error and
    // not the raw code.
    assertTrue(html, html.contains("<body><span>Female</span><span></span></body>"));
  }
}
