/*
 * Drives hyperlink and file-download fields through HostPages.render and compares the page body
 * with exact markup. The cases are a list-capable field over two data entries, a tooltip built
 * from a title parameter, a download link assembled from request and data values, and a list path
 * that matches nothing.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class HyperlinksViewRendererTest {

  private static final String LINKS = "<data path='/l/link[1]' value='a.html'/><data path='/l/link[2]' value='b.html'/>";

  /**
   * Returns the text between the body tags; adding 6 skips the six characters of the opening body
   * tag. Both tags must be present, because indexOf returns -1 otherwise and substring throws.
   */
  private static String body(final String html) {
    return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
  }

  @Test
  public void keepsTheConfiguredClassOnEveryHighlightedListItem() throws Exception {
    final String html = HostPages.render("<page>" + LINKS + "<field domain='CW_HYPERLINKS' title='Go' source='/l/link[]'>"
        + "<param name='is-list-capable' value='true'/><param name='highlight' value='true'/></field></page>");
    assertEquals("<a class=\"hyperlink new-link\" href=\"a.html\">Go</a> , "
        + "<a class=\"hyperlink new-link\" href=\"b.html\">Go</a>", body(html));
  }

  @Test
  public void leavesNullOutOfTheTooltip() throws Exception {
    final String html = HostPages.render("<page>" + LINKS + "<field domain='CW_HYPERLINKS' title='Help' source='/l/link[1]'>"
        + "<param name='title-param' value='opens help'/></field></page>");
    // The tooltip starts with a bare separator, so the part before it is left empty rather than
    // printing null.
    assertEquals("<a class=\"hyperlink\" href=\"a.html\" title=\" - opens help\">Help</a>", body(html));
  }

  @Test
  public void pointsDownloadsAtTheDownloadServlet() throws Exception {
    final String html = HostPages.render("<page><request name='id' value='101'/><data path='/f' value='77'/>"
        + "<field domain='CW_FILE_DOWNLOAD' title='Form' source='/f'><param name='file-download-id' value='F1'/></field></page>");
    assertTrue(html, body(html).contains("href=\"../servlet/FileDownload?pageID=F1&amp;id=101&amp;fileID=77\">Form</a>"));
  }

  @Test
  public void writesNothingForAnEmptyList() throws Exception {
    final String html = HostPages.render("<page><field domain='CW_HYPERLINKS' title='Go' source='/none/link[]'>"
        + "<param name='is-list-capable' value='true'/></field></page>");
    assertEquals("", body(html));
  }
}
