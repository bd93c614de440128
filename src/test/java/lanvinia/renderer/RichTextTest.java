/*
 * Covers the two rich-text domains in view and edit modes. RICH_TEXT strips script elements and
 * event attributes from loosely formed HTML. RICH_TEXT_FLEX parses its value as XML, renames a
 * SIZE attribute, and fails on input that is not well formed.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.util.common.path.DataAccessException;

import org.junit.Test;

import standin.HostPages;

public class RichTextTest {

  /**
   * Holds an onclick handler, a script element and an unclosed br, so the same text serves both
   * the filtering case and the well-formedness case.
   */
  private static final String TEXT = "<data path='/r' value='&lt;p onclick=\"x()\"&gt;Hi&lt;script&gt;x()&lt;/script&gt;"
      + " there&lt;br&gt;&lt;/p&gt;'/>";

  @Test
  public void viewsTheTextWithoutItsScripts() throws Exception {
    final String html = HostPages.render("<page>" + TEXT + "<field domain='RICH_TEXT' source='/r'/></page>");
    assertTrue(html, html.contains("<div class=\"rich-text\"><p>Hi there<br></p></div>"));
  }

  @Test
  public void parsesFlexTextThatIsWellFormedOnly() throws Exception {
    final String html = HostPages.render("<page><data path='/r' value='&lt;p SIZE=\"2\"&gt;Flex&lt;br/&gt;&lt;/p&gt;'/>"
        + "<field domain='RICH_TEXT_FLEX' source='/r'/></page>");
    assertTrue(html, html.contains("<div class=\"rich-text\"><p SIZE_DISABLED=\"2\">Flex<br></p></div>"));
    try {
      HostPages.render("<page>" + TEXT + "<field domain='RICH_TEXT_FLEX' source='/r'/></page>");
      fail();
    } catch (final DataAccessException e) {
      // The unclosed br in TEXT is what makes the flex parse fail, and the error message names
      // that element.
      assertTrue(e.getMessage(), e.getMessage().contains("br"));
    }
  }

  @Test
  public void editsInAnEditorAndMarshalsWellFormedBreaks() throws Exception {
    final String html = HostPages.render("<page>" + TEXT + "<field domain='RICH_TEXT' source='/r' target='/out/r'>"
        + "<param name='LABEL' value='Notes'/></field>"
        + "<submit domain='RICH_TEXT'><item name='out_r' value='a&lt;br&gt;b&lt;br&gt;'/></submit></page>");
    assertTrue(html, html.contains("<script>dojo.require(\"dijit.Editor\");</script>"));
    assertTrue(html, html.contains("<textarea class=\"text\" cols=\"60\" dojoType=\"dijit.Editor\" id=\"out_r\" name=\"out_r\" rows=\"8\" title=\"Notes\""));
    assertTrue(html, html.contains("type=\"text\" value=\"<p>Hi there<br></p>\">&lt;p&gt;Hi there&lt;br&gt;&lt;/p&gt;</textarea>"));
    // The submitted breaks are written after the closing html tag as self-closing br elements.
    assertTrue(html, html.endsWith("</html>a<br/>b<br/>\n"));
  }
}
