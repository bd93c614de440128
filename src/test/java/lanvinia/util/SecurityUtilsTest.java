/*
 * Pins the output of SecurityUtils.filterACF. Script elements, on-event attributes and javascript:
 * href values are expected to be removed, with the remaining markup left as written. Null must
 * come back as null.
 */
package lanvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SecurityUtilsTest {

  @Test
  public void removesScriptsHandlersAndJavascriptUrls() {
    assertEquals("<p>a</p><p>b</p>",
        SecurityUtils.filterACF("<p>a</p><SCRIPT type='x'>\nalert(1)</script><script src='y'/><p>b</p>"));
    assertEquals("<a title=\"t\">x</a><img src=\"i.png\"/>", SecurityUtils.filterACF(
        "<a href=\"javascript:go()\" title=\"t\" onmouseover='go()'>x</a><img src=\"i.png\" onerror=go()/>"));
    assertEquals("<img src=\"i.png\">", SecurityUtils.filterACF("<img/onerror=\"go()\" src=\"i.png\">"));
  }

  @Test
  public void removesScriptsLeftOpenOrJoinedByTheFirstRemoval() {
    assertEquals("<p>a</p><p>b</p>", SecurityUtils.filterACF("<p>a</p><script src=\"y.js\"><p>b</p>"));
    // Removing the inner script joins the outer fragments into a new script tag. The expected
    // output shows that tag must be removed as well.
    assertEquals("<p>a</p>", SecurityUtils.filterACF("<p>a</p><scr<script>x</script>ipt>go()</script>"));
  }

  @Test
  public void keepsPlainMarkupAndNull() {
    // Text that only resembles a handler or a javascript: URL, outside a tag attribute, must pass
    // unchanged.
    assertEquals("on=1 <b class=\"onward\">javascript: ok</b>",
        SecurityUtils.filterACF("on=1 <b class=\"onward\">javascript: ok</b>"));
    assertNull(SecurityUtils.filterACF(null));
  }
}
