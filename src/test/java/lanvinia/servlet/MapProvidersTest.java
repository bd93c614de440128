/*
 * Drives the MapProviders servlet through doGet with north, south, east and west bounds as request
 * parameters, reads back the JSON it writes, and checks GeoBounds on its own. Each test builds a
 * fresh servlet through servlet(), which calls init before any request as a container would. The
 * helper get() returns exactly what the servlet printed, so assertions work on the raw JSON text
 * or parse it to count items.
 */
package lanvinia.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import norvora.util.common.JDEException;

import org.apache.commons.json.JSONObject;
import org.junit.Test;

import standin.HostPages;
import standin.HostSession;

public class MapProvidersTest {

  static {
    // Runs when the class loads, so the server data path is set before the first servlet is
    // created.
    System.setProperty("standin.server.data", "examples/server-data.xml");
  }

  private static String get(final MapProviders servlet, final String n, final String s, final String e,
      final String w) throws Exception {
    final Map<String, String> params = new HashMap<>();
    params.put("n", n);
    params.put("s", s);
    params.put("e", e);
    params.put("w", w);
    final StringWriter out = new StringWriter();
    final PrintWriter writer = new PrintWriter(out);
    // The response proxy answers only getWriter, with a writer over out, and returns null for
    // every other method. The result is therefore whatever the servlet prints. The request carries
    // the four bounds in a new session.
    servlet.doGet(HostSession.request(HostSession.create(), params), (HttpServletResponse) Proxy.newProxyInstance(
        MapProvidersTest.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class},
        (proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null));
    return out.toString();
  }

  private static MapProviders servlet() throws Exception {
    final MapProviders servlet = new MapProviders();
    // The config proxy returns null for every method, so any init parameter the servlet looks up
    // reads as absent.
    servlet.init((ServletConfig) Proxy.newProxyInstance(MapProvidersTest.class.getClassLoader(),
        new Class<?>[] {ServletConfig.class}, (proxy, method, args) -> null));
    return servlet;
  }

  @Test
  public void answersTheProvidersOfTheBucketsTheViewportTouches() throws Exception {
    final MapProviders servlet = servlet();
    // Parameter order is n, s, e, w. With north and east at 0.9 and south and west at 0.1, exactly
    // one item is expected. Raising north and east to 1.9 gives four. A box from 1.1 to 1.9 on
    // both axes must hold one named provider and leave out another.
    final String one = get(servlet, "0.9", "0.1", "0.9", "0.1");
    assertEquals(one, 1, new JSONObject(one).getJSONArray("items").length());
    assertTrue(one, one.contains("\"name\":\"Ann's Pantry\""));
    final String all = get(servlet, "1.9", "0.1", "1.9", "0.1");
    assertEquals(all, 4, new JSONObject(all).getJSONArray("items").length());
    final String corner = get(servlet, "1.9", "1.1", "1.9", "1.1");
    assertTrue(corner, corner.contains("Dale Food Bank") && !corner.contains("Bay Clinic"));
  }

  @Test
  public void failsABadRequestAndGoesOnAnswering() throws Exception {
    final MapProviders servlet = servlet();
    // A non-numeric north bound must come back as a ServletException whose cause carries the parse
    // message naming the bad string. The same servlet is then expected to answer a valid request
    // as before.
    try {
      get(servlet, "north", "0.1", "0.9", "0.1");
      fail();
    } catch (final ServletException e) {
      assertEquals("For input string: \"north\"", e.getCause().getMessage());
    }
    assertTrue(get(servlet, "0.9", "0.1", "0.9", "0.1").contains("Ann's Pantry"));
  }

  @Test
  public void keepsTheProvidersItHasWhenARefreshFails() throws Exception {
    final MapProviders servlet = servlet();
    assertTrue(get(servlet, "0.9", "0.1", "0.9", "0.1").contains("Ann's Pantry"));
    try {
      // Runs refreshCache with the server data property pointing at a copy whose provider method
      // name is replaced, so the refresh must throw JDEException. withFile puts the property back
      // afterwards.
      HostPages.withFile("standin.server.data", new String(Files.readAllBytes(new File("examples/server-data.xml").toPath()),
          "UTF-8").replace("method=\"getAllProvidersOfServices\"", "method=\"none\""), () -> {
            MapProviders.refreshCache();
            return null;
          });
      fail();
    } catch (final JDEException e) {
      // After the failed refresh, the servlet must still serve the provider it loaded before.
      assertTrue(get(servlet, "0.9", "0.1", "0.9", "0.1").contains("Ann's Pantry"));
    }
  }

  @Test
  public void holdsThePointsInsideItAndMeetsOverlappingViewports() throws Exception {
    // The point coordinates are strings in the JSON. Only lng tells the two apart: 0.25 falls in
    // the unit cell, 1.5 does not.
    final GeoBounds cell = new GeoBounds(0, 1, 0, 1);
    final JSONObject inside = new JSONObject("{\"serviceID\":\"1\",\"lat\":\"0.5\",\"lng\":\"0.25\"}");
    final JSONObject outside = new JSONObject("{\"serviceID\":\"2\",\"lat\":\"0.5\",\"lng\":\"1.5\"}");
    assertTrue(cell.containsProvider(new MappableProvider(inside)));
    assertFalse(cell.containsProvider(new MappableProvider(outside)));
    // A box starting at 0.9 overlaps the cell. One that only shares the edge at 1, as (1, 2, 0, 1)
    // does, must not count, nor may a box lying wholly beyond it.
    assertTrue(cell.appearsInViewPort(new GeoBounds(0.9, 3, 0.9, 3)));
    assertFalse(cell.appearsInViewPort(new GeoBounds(1, 2, 0, 1)));
    assertFalse(cell.appearsInViewPort(new GeoBounds(2, 3, 2, 3)));
  }
}
