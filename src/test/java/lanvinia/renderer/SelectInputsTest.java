/*
 * Exercises the checkbox, radio and select-all renderers and the program-select validation. Most
 * cases render whole pages through HostPages.render. Two cases build a component with
 * ComponentBuilderFactory and render it into a fresh DocumentFragment through a PageHost context,
 * so the output and the form items, scripts and behaviors the context collects can be inspected
 * directly.
 */
package lanvinia.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContract;
import norvora.util.common.plugin.PlugInException;

import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import standin.HostPages;
import standin.PageHost;

public class SelectInputsTest {

  /**
   * The format slots are the title, the last segment of the target path, extra attributes on the
   * field, and extra parameter elements; the target /ans/x becomes the input id ans_x.
   */
  private static final String BOX = "<field domain='CW_PROGRAM_SELECT' title='%s' target='/ans/%s'%s>"
      + "<param name='value' value='V'/>%s</field>";

  @Test
  public void checksTheBoxesTheRequestSelected() throws Exception {
    // Only ans_food is true in the request, so only the Food box is checked, and the id request
    // value 7 is appended to the Food help link.
    final String html = HostPages.render("<page><request name='ans_food' value='true'/><request name='id' value='7'/>"
        + String.format(BOX, "Food", "food", " help='food.html'", "")
        + String.format(BOX, "Cash", "cash", "", "<param name='MANDATORY' value='true'/>")
        + String.format(BOX, "Gone", "gone", " source='/x'", "").replace("target='/ans/gone'", "") + "</page>");
    assertTrue(html, html.contains("<input checked class=\"select-input\" data-dojo-type=\"dijit/form/CheckBox\" id=\"ans_food\""));
    assertTrue(html, html.contains("<a class=\"hyperlink\" href=\"food.html&amp;id=7\" target=\"_new\" title=\"More information - Food\">More information</a>"));
    // A mandatory box adds (required) to its title and wraps its label text in a mandatory span.
    assertTrue(html, html.contains("id=\"ans_cash\" name=\"ans_cash\" title=\"Cash (required)\" type=\"checkbox\" value=\"V\">"));
    assertTrue(html, html.contains("<span class=\"mandatory\">Cash</span>"));
    assertTrue(html, html.contains("<input class=\"select-input\" data-dojo-type=\"dijit/form/CheckBox\" type=\"checkbox\">"
        + "<label class=\"select-label\">Gone</label>"));
  }

  @Test
  public void disablesTheViewedBoxOnlyWhenItIsNotEnabled() throws Exception {
    // The same field is rendered with enabled set to true and then to false, and only the false
    // run may carry a disabled attribute.
    for (final String enabled : new String[] {"true", "false"}) {
      final PageHost host = new PageHost(Locale.ENGLISH);
      final CheckboxViewRenderer renderer = new CheckboxViewRenderer();
      renderer.configure(java.util.Collections.singletonMap("enabled", enabled), Locale.ENGLISH);
      final FieldBuilder field = ComponentBuilderFactory.createFieldBuilder();
      field.setTitle("Food");
      final DocumentFragment fragment = javax.xml.parsers.DocumentBuilderFactory.newInstance()
          .newDocumentBuilder().newDocument().createDocumentFragment();
      renderer.render((Field) field.getComponent(), fragment, host.getContext(), new RendererContract());
      assertEquals(enabled, "false".equals(enabled), ((Element) fragment.getFirstChild()).hasAttribute("disabled"));
    }
  }

  @Test
  public void refusesABoxWithoutAValue() throws Exception {
    try {
      // The box has a target but no value parameter, so rendering must fail with a PlugInException
      // that names the edit renderer.
      HostPages.render("<page><field domain='CW_PROGRAM_SELECT' title='Empty' target='/ans/e'>"
          + "<param name='MANDATORY' value='true'/></field></page>");
      fail();
    } catch (final PlugInException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Invalid data sent to lanvinia.renderer.CheckboxEditRenderer"));
    }
  }

  @Test
  public void rendersRadiosWithRichTextLabels() throws Exception {
    final String radio = "<field domain='CW_APPLICATION_SELECT' title='&lt;b&gt;Apply %s&lt;/b&gt;' target='/ans/app'>"
        + "<param name='value' value='%s'/><param name='isRichText' value='true'/></field>";
    // Both radios share the target /ans/app, so they share the name ans_app and get the ids
    // ans_app_0 and ans_app_1 in document order.
    final String html = HostPages.render("<page><request name='ans_app' value='B'/>"
        + String.format(radio, "A", "A") + String.format(radio, "B", "B") + "</page>");
    // With isRichText set, the escaped bold markup in each title is written as a real b element
    // inside the label.
    assertTrue(html, html.contains("id=\"ans_app_0\" name=\"ans_app\" type=\"radio\" value=\"A\"><div"));
    assertTrue(html, html.contains("<label class=\"select-head-text\" for=\"ans_app_0\"><b>Apply A</b></label>"));
    assertTrue(html, html.contains("<label class=\"select-head-text\" for=\"ans_app_1\"><b>Apply B</b></label>"));
  }

  @Test
  public void selectsAllInTheClusterOrRefusesAnUnknownTarget() throws Exception {
    final String html = HostPages.render("<page><component style='select-all' title='All'>"
        + "<param name='target' value='in-cluster'/></component></page>");
    // Select-all registers CW_SELECT_ALL as a page behavior in a meta tag, and the target value
    // in-cluster becomes the class bhv-in-cluster.
    assertTrue(html, html.contains("<meta content=\"CW_SELECT_ALL\" name=\"page-behaviors\">"));
    assertTrue(html, html.contains("class=\"bhv-select-all bhv-in-cluster\""));
    assertTrue(html, html.contains(">All</label>"));
    try {
      HostPages.render("<page><component style='select-all'><param name='target' value='nowhere'/></component></page>");
      fail();
    } catch (final PlugInException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("SelectAllRenderer"));
    }
  }

  @Test
  public void registersTheProgramSelectValidation() throws Exception {
    final PageHost host = new PageHost(Locale.ENGLISH);
    final FieldBuilder field = ComponentBuilderFactory.createFieldBuilder();
    // The form item key comes from this path: /data/si/ACTION/key$pageData becomes
    // data_si_ACTION_key$pageData, with _validation_programselect appended.
    field.setTargetPath("/data/si/ACTION/key$pageData");
    final ComponentBuilder validation = ComponentBuilderFactory.createComponentBuilder();
    validation.setStyle("cw-program-select-validation");
    validation.setUserObject(field.getComponent());
    // The apostrophe checks that the title is escaped with a backslash inside the generated
    // JavaScript strings.
    validation.setTitle("Pick one, it's needed");
    final DocumentFragment fragment = javax.xml.parsers.DocumentBuilderFactory.newInstance()
        .newDocumentBuilder().newDocument().createDocumentFragment();
    host.getContext().render(validation.getComponent(), fragment, new RendererContract());
    assertTrue(host.getContext().getFormItems().containsKey("data_si_ACTION_key$pageData_validation_programselect"));
    assertTrue(host.getContext().getScripts().contains(
        "cm.validation.addLocalizedString('ERR_PROGRAM_NOT_SELECTED', 'Pick one, it\\'s needed');"));
    assertTrue(host.getContext().getScripts().contains(
        "ieg.addValidationSubscriber('IEG_VALIDATION_ERRORS','Pick one, it\\'s needed');"));
    // Validation adds the pre-submit behavior but not the select-all behavior.
    assertTrue(host.getContext().getBehaviors().contains("PRE_SUBMIT_VALIDATION"));
    assertFalse(host.getContext().getBehaviors().contains("CW_SELECT_ALL"));
  }
}
