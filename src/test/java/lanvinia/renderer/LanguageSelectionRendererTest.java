/*
 * Renders a language bar and checks its title, the image and text links to the locale setter
 * servlet for each listed locale, and the blank placeholder that replaces the bar when the server
 * lists only one locale.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.HostPages;

public class LanguageSelectionRendererTest {

  private static final String PAGE = "<page><component style='language-bar' title='Language:'/></page>";

  @Test
  public void linksEachLocaleToTheLocaleSetter() throws Exception {
    final String html = HostPages.render(PAGE);
    assertTrue(html, html.contains("<div class=\"language-bar bhv-local-nav\" id=\"language-bar\">"
        + "<div class=\"language-title\" id=\"language-title\">Language:</div>"));
    assertTrue(html, html.contains("<div class=\"language-image\" id=\"language-image1\"><a href=\"../servlet/LocaleSetter?locale=en\">"
        + "<img alt=\"English\" src=\"../servlet/ApplicationResource?r=en.png&amp;l=en\" title=\"English\"></a></div>"));
    // This text link carries index 3 in its id and writes the cedilla as an HTML entity.
    assertTrue(html, html.contains("<div class=\"language-text\" id=\"language-text3\"><a href=\"../servlet/LocaleSetter?locale=fr\">Fran&ccedil;ais</a></div>"));
  }

  @Test
  public void hidesTheBarForASingleLocale() throws Exception {
    // The listLocales answer here holds only English, so the bar collapses into its blank div and
    // names no language.
    final String html = HostPages.withFile("standin.server.data", "<server><call class='LanviNiaLocale' method='listLocales'>"
        + "<result name='dtlsList$displayName' value='English'/><result name='dtlsList$dtls$imageID' value='en.png'/>"
        + "<result name='dtlsList$dtls$localeCode' type='code' value='en'/></call></server>", () -> HostPages.render(PAGE));
    assertTrue(html, html.contains("<div class=\"language-bar-blank\" id=\"language-bar-blank\"></div>"));
    assertFalse(html, html.contains("English"));
  }
}
