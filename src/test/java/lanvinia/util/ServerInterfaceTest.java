/*
 * Checks how ServerInterface resolves paths after parsing a server call with an alias. Paths under
 * the alias map onto the call's result path, PAGE maps onto /data/param, and absolute paths pass
 * through unchanged.
 */
package lanvinia.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;

import org.junit.Test;

import standin.DataStore;
import standin.HostSession;

public class ServerInterfaceTest {

  @Test
  public void mapsAliasPathsOntoTheCallResults() throws Exception {
    // Set before the DataStore is built, so the call's result comes from the example server data.
    System.setProperty("standin.server.data", "examples/server-data.xml");
    final DataStore data = new DataStore(Locale.ENGLISH, HostSession.create());
    data.set(new DefaultPath("/data/param/id"), "101");
    final ServerInterface si = new ServerInterface(new DefaultRendererContext(data, Locale.ENGLISH));
    si.parse(XmlTools.parseXmlText("<page><server method='getApplicant' alias='APP'>"
        + "<param name='id' path='id'/></server></page>").getDocumentElement());
    final String result = si.getAliasPath("APP");
    // The alias path works as a prefix that already ends with its separator: appending name gives
    // the same string as resolving APP/name.
    assertEquals(result + "name", si.getPath("APP/name").toString());
    assertEquals(result + "list[2]/item/@code", si.getPath("APP/list[2]/item/@code").toString());
    assertEquals("Ann", data.get(si.getPath("APP/name")));
    assertEquals("/data/param/id", si.getPath("PAGE/id").toString());
    assertEquals("/data/other/x", si.getPath("/data/other/x").toString());
  }
}
