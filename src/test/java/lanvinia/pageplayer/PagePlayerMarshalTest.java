package lanvinia.pageplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;

import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.security.EncryptionUtil;

import org.junit.Test;

import standin.HostPages;
import standin.SubmittedItem;

public class PagePlayerMarshalTest {

  @Test
  public void assemblesTheAnswersOnceForTheirToken() throws Exception {
    // Two submits on one page: the first uses the synchronisation token, and the second, sent with
    // the same one, is refused.
    final String out = HostPages.render(HostPages.player("Home", "")
        + "<submit domain='PAGE_PLAYER'><item path='ans/password' value='secret'/>"
        + "<item path='prog/food' value='FOOD'/><item path='prog/cash' value='CASH'/></submit>"
        + "<submit domain='PAGE_PLAYER'/></page>");
    // Only the PageData section is checked, so the rest of the page cannot make the contains
    // checks pass.
    final String data = out.substring(out.indexOf("<PageData"), out.indexOf("</PageData>"));
    assertTrue(data, data.contains("<field id=\"name\">Ann</field>"));
    // The password is written encrypted; decrypting it must give back "secret".
    final String password = data.replaceAll(".*<field id=\"password\">([^<]*)<.*", "$1");
    assertEquals("secret", EncryptionUtil.decryptDBPassword(password));
    // The program items are joined with a comma, in the order they were submitted.
    assertTrue(data, data.contains("<field id=\"programIDs\">FOOD,CASH</field>"));
    // The refusal of the second submit is the last output, after the first one's PageData.
    assertTrue(out, out.endsWith("</PageData>\nrefused: the synchronisation token is not valid\n"));
  }

  @Test
  public void refusesAForgedToken() throws Exception {
    final String out = HostPages.render(HostPages.player("Home", "")
        + "<submit domain='PAGE_PLAYER'><item name='cw_sync_token' value='123'/></submit></page>");
    assertTrue(out, out.endsWith("refused: the synchronisation token is not valid\n"));
  }

  private static String marshal(final String date, final boolean mandatory) throws Exception {
    // LinkedHashMap keeps the insertion order that assemble iterates in.
    final Map<Path, FormItem> items = new LinkedHashMap<>();
    final SubmittedItem born = new SubmittedItem(new DefaultPath("ans/born"), "Born", mandatory, "PAGE_PLAYER_DATE");
    born.setValue(date);
    items.put(born.getPath(), born);
    return new PagePlayerMarshal().assemble(items);
  }

  @Test
  public void writesDatesGenericallyAndRefusesBadOnes() throws Exception {
    // Month/day/year input is written as yyyyMMdd: 1/2/2026 gives 20260102, mandatory or not.
    assertTrue(marshal("1/2/2026", true).contains("<field id=\"born\">20260102</field>"));
    assertTrue(marshal("1/2/2026", false).contains("<field id=\"born\">20260102</field>"));
    try {
      // Month 13 and day 40 are refused; the exception's first argument is the item's label,
      // "Born".
      marshal("13/40/2026", true);
      fail();
    } catch (final MarshalException e) {
      assertEquals("Born", e.getMessageObject().getZeroArgument());
    }
  }
}
