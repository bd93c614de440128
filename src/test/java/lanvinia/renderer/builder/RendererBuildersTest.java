/*
 * Uses the builder factory to make a content pane and a control pane decorator, serializes the
 * built node with XmlTools, and compares the markup exactly. It checks that a pane without a
 * document is refused and that an empty pane gets a placeholder comment. It also checks that each
 * action gets a control bar button whose onClick dismisses the form only when the action's flag is
 * true.
 */
package lanvinia.renderer.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.xml.parsers.DocumentBuilderFactory;

import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.XmlTools;

import org.junit.Test;
import org.w3c.dom.Document;

public class RendererBuildersTest {

  private final RendererBuilderFactory factory = RendererBuilderFactoryImpl.instance();

  /**
   * Deep-imports the node into a new document so that it can be converted to text on its own.
   */
  private static String text(final org.w3c.dom.Node node) throws Exception {
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    doc.appendChild(doc.importNode(node, true));
    return XmlTools.convertDocumentToText(doc);
  }

  @Test
  public void buildsAContentPaneOnlyWithADocument() throws Exception {
    try {
      factory.createContentPaneBuilder().href("a.do").build();
      fail();
    } catch (final RuntimeException e) {
      assertEquals("Document property cannot be null.", e.getMessage());
    }
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    // An empty pane gets a comment child, and the className value is appended after
    // cw-content-pane.
    assertEquals("<div class=\"cw-content-pane x\" dojoType=\"dojox.layout.ContentPane\" href=\"a.do\"><!--//nothing--></div>",
        text(factory.createContentPaneBuilder().href("a.do").className("x").document(doc).build()));
  }

  @Test
  public void closesThePaneFromItsControlBar() throws Exception {
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    final ControlPaneDecorator decorator = factory.createControlPaneDecorator(
        factory.createContentPaneBuilder().container(doc.createElement("p")));
    // Neither action has a script, so both buttons log no action; only the true flag adds the
    // dismiss call.
    decorator.addAction(new ControlPaneAction("Close", true));
    decorator.addAction(new ControlPaneAction("Stay", false));
    assertEquals("<div class=\"cw-content-pane\" dojoType=\"dojox.layout.ContentPane\"><p/>"
        + "<div class=\"cw-control-bar dijitPopupDialogActionBar\">"
        + "<div class=\"cw-control-bar-button\" dojoType=\"dijit.form.Button\" onClick=\"console.log('no action'); cw.form.dismiss(this);\" title=\"Close\">Close</div>"
        + "<div class=\"cw-control-bar-button\" dojoType=\"dijit.form.Button\" onClick=\"console.log('no action')\" title=\"Stay\">Stay</div>"
        + "</div></div>", text(decorator.build()));
  }
}
