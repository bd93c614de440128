/*
 * Tests PageParser.evaluateConditional against values in a DataStore, and FieldLayout binding a
 * relative target under the target of the field it is given.
 */
package lanvinia.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import lanvinia.util.ServerInterface;
import lanvinia.util.XmlTools;

import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;

import org.junit.Test;
import org.w3c.dom.Element;

import standin.DataStore;
import standin.HostSession;

public class PageParserTest {

  private final DataStore data = new DataStore(Locale.ENGLISH, HostSession.create());
  private final DefaultRendererContext context = new DefaultRendererContext(data, Locale.ENGLISH);
  private final ServerInterface si = new ServerInterface(context);

  /**
   * Parses the element text and returns whether evaluateConditional shows it; JUnit builds a fresh
   * instance per test, so data set in one test is not seen by another.
   */
  private boolean shows(final String element) throws Exception {
    final Element node = XmlTools.parseXmlText(element).getDocumentElement();
    return PageParser.evaluateConditional(node, context, si);
  }

  @Test
  public void emptySourcesHideTheirElements() throws Exception {
    data.set(new DefaultPath("/data/full"), "x");
    data.set(new DefaultPath("/data/list/item[1]"), "a");
    // An element with no conditionalSource is always shown.
    assertTrue(shows("<field/>"));
    // With false='$empty', a path that holds no value hides the element, and a path with a value
    // shows it.
    assertFalse(shows("<field conditionalSource='/data/none' false='$empty'/>"));
    assertTrue(shows("<field conditionalSource='/data/full' false='$empty'/>"));
    // An empty predicate counts as empty only when no row exists: /data/other has none, while
    // /data/list has item[1].
    assertFalse(shows("<field conditionalSource='/data/other/item[]' false='$empty'/>"));
    assertTrue(shows("<field conditionalSource='/data/list/item[]' false='$empty'/>"));
  }

  @Test
  public void bindsARelativeTargetUnderThePageData() throws Exception {
    final FieldBuilder page = ComponentBuilderFactory.createFieldBuilder();
    // The relative target ans/nickname is joined after this path with a slash, giving
    // /data/si/ACTION/key$pageData/ans/nickname.
    page.setTargetPath("/data/si/ACTION/key$pageData");
    final Field field = (Field) new FieldLayout().getComponent((Field) page.getComponent(),
        XmlTools.parseXmlText("<field target='ans/nickname'/>").getDocumentElement(),
        DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createDocumentFragment(),
        context, new RendererContract(), si);
    assertEquals("/data/si/ACTION/key$pageData/ans/nickname", field.getBinding().getTargetPath().toString());
  }

  @Test
  public void aSourceEqualToTheFalseValueHidesItsElement() throws Exception {
    data.set(new DefaultPath("/data/flag"), "false");
    data.set(new DefaultPath("/data/answer"), "no");
    // With no false attribute the value "false" hides and "no" shows; false='no' makes "no" hide
    // too.
    assertFalse(shows("<field conditionalSource='/data/flag'/>"));
    assertTrue(shows("<field conditionalSource='/data/answer'/>"));
    assertFalse(shows("<field conditionalSource='/data/answer' false='no'/>"));
  }
}
