/*
 * Tests LayoutUtils against a shared English renderer context: one renders a checkbox into a bare
 * fragment and inspects its input, the other reads resource text for an element's id attributes.
 */
package lanvinia.layout;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import lanvinia.util.ServerInterface;
import lanvinia.util.XmlTools;

import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import standin.DataStore;
import standin.HostSession;

public class LayoutUtilsTest {

  private final DefaultRendererContext context = new DefaultRendererContext(
      new DataStore(Locale.ENGLISH, HostSession.create()), Locale.ENGLISH);

  @Test
  public void disablesACheckboxMadeDisabled() throws Exception {
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    final DocumentFragment fragment = doc.createDocumentFragment();
    // The checkbox is rendered disabled here; getAttribute returns "" both for an empty name and
    // for no name at all.
    LayoutUtils.addCheckbox(new DefaultPath("/ans/food"), context, fragment, new RendererContract(),
        "Food", "FOOD", true, false);
    // The input is three levels down: the fragment's first child, then its first child, then that
    // one's first child.
    final Element input = (Element) fragment.getFirstChild().getFirstChild().getFirstChild();
    assertEquals("true", input.getAttribute("disabled"));
    assertEquals("", input.getAttribute("name"));
  }

  @Test
  public void readsTheTextOfTheIdAttributeItIsGiven() throws Exception {
    // This system property stays set for later tests in the same JVM.
    System.setProperty("standin.app.resources", "examples/pages");
    final Element node = XmlTools.parseXmlText("<field conditionalId='Food.Label' id='Cash.Label'/>")
        .getDocumentElement();
    final ServerInterface si = new ServerInterface(context);
    // Given the source and id attribute names, the text comes from conditionalId; given none, it
    // comes from id.
    assertEquals("Food help", LayoutUtils.getResourceValue(node, context, si, "conditionalSource", "conditionalId"));
    assertEquals("Cash help", LayoutUtils.getResourceValue(node, context, si));
  }
}
