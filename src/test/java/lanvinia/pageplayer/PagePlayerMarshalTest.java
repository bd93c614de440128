package lanvinia.pageplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.util.security.EncryptionUtil;

import org.junit.Test;

import standin.HostPages;

public class PagePlayerMarshalTest {

  @Test
  public void assemblesTheAnswersOnceForTheirToken() throws Exception {
    final String out = HostPages.render(HostPages.player("Home", "")
        + "<submit domain='PAGE_PLAYER'><item path='ans/password' value='secret'/>"
        + "<item path='prog/food' value='FOOD'/><item path='prog/cash' value='CASH'/></submit>"
        + "<submit domain='PAGE_PLAYER'/></page>");
    final String data = out.substring(out.indexOf("<PageData"), out.indexOf("</PageData>"));
    assertTrue(data, data.contains("<field id=\"name\">Ann</field>"));
    final String password = data.replaceAll(".*<field id=\"password\">([^<]*)<.*", "$1");
    assertEquals("secret", EncryptionUtil.decryptDBPassword(password));
    assertTrue(data, data.contains("<field id=\"programIDs\">FOOD,CASH</field>"));
    assertTrue(out, out.endsWith("</PageData>\nrefused: the synchronisation token is not valid\n"));
  }

  @Test
  public void refusesAForgedToken() throws Exception {
    final String out = HostPages.render(HostPages.player("Home", "")
        + "<submit domain='PAGE_PLAYER'><item name='cw_sync_token' value='123'/></submit></page>");
    assertTrue(out, out.endsWith("refused: the synchronisation token is not valid\n"));
  }
}
