package lanvinia.renderer;

import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 *
 * A rich text editor based on the dijit Editor in the dojo toolkit.
 *
 */
public class RichTextEditRenderer extends AbstractEditRenderer {

  private static final int DEFAULT_COLS = 20;
  private static final int DEFAULT_ROWS = 30;

  private static final String NUM_ROWS_PARAM = "rows";
  private static final String NUM_COLS_PARAM = "columns";

  public RichTextEditRenderer() {
    super();
  }

  /**
   * Renders this renderer on the supplied component.
   *
   * @param field Field to render
   * @param domFrag DocumentFragment to populate with elements representing the
   * field
   * @param rctx Renderer Context
   * @param rctrct Renderer Contract
   */
  @Override
  public void render(Field field, DocumentFragment domFrag,
    RendererContext rctx, RendererContract rctrct) throws ClientException,
    DataAccessException, PlugInException {
    // The textarea below is marked with dojoType dijit.Editor, so its scripts are requested for
    // the page.
    rctx.includeScriptsFor(new String[]{"dijit.Editor"});

    // If the binding has no source path, the value is null and null is what gets filtered.
    String value = field.getBinding().getSourcePath() != null
        ? rctx.getDataAccessor().get(field.getBinding().getSourcePath()) : null;
    String label = field.getParameters().get("LABEL");
    // The returned ID is used as the textarea's id and name and is provided to the contract as
    // "text".
    String targetID = rctx.addFormItem(field, label, null);

    rctrct.provide("text", targetID);
    
    // Determine number of rows for formatting
    String strNumRows = StringHelper.getValueOrDefault(getProperty(NUM_ROWS_PARAM),
        field.getParameters().getWithDefault("HEIGHT"));
    
    int numRows;
    try {
        // The renderer property "rows" wins over the field's HEIGHT parameter. A null or
        // non-numeric string makes parseInt throw NumberFormatException, which gives 30 rows.
        numRows = Integer.parseInt(strNumRows);
    } catch (NumberFormatException e) {
        numRows = DEFAULT_ROWS;
    }

    // Determine number of colums for formatting
    String strNumCols =
        StringHelper.getValueOrDefault(getProperty(NUM_COLS_PARAM), String.valueOf(DEFAULT_COLS));

    int numCols;
    try {
        // The renderer property "columns" is used if set, otherwise 20. Unparseable text also
        // falls back to 20.
        numCols = Integer.parseInt(strNumCols);
    } catch (NumberFormatException e) {
        numCols = DEFAULT_COLS;
    }
 
    /* Create a text area */
    Element textArea = domFrag.getOwnerDocument().createElement("textarea");
    
    /* Filter the content through ACF */
    String filteredContent = SecurityUtils.filterACF(value);
    
    /* Set text area attributes */
    setAttributes(textArea, targetID, label, filteredContent);
    
    // Any integer that parses, including zero or a negative number, is written unchanged.
    textArea.setAttribute("rows", String.valueOf(numRows));
    textArea.setAttribute("cols", String.valueOf(numCols));
    
    textArea.setAttribute("dojoType", "dijit.Editor");
    // The filtered content goes in twice: as the value attribute set above, and as the textarea's
    // text.
    HTMLUtils.appendTextNode(textArea, filteredContent);

    domFrag.appendChild(textArea);
  }

  /**
   * Sets the attribute values for
   * @param textInput the text element.
   * @param id the field id
   * @param title the field title
   * @param valueAttr the attribute
   */
  private static void
    setAttributes(Element textInput, String id, String title, String valueAttr) {

    // id and name share one value. title and value are set only when they are non-null and
    // non-empty.
    textInput.setAttribute("id", id);
    textInput.setAttribute("name", id);
    textInput.setAttribute("type", "text");
    textInput.setAttribute("class", "text");

    if (title != null && title.length() > 0) {
      textInput.setAttribute("title", title);
    }
    if (valueAttr != null && valueAttr.length() > 0) {
      textInput.setAttribute("value", valueAttr);
    }
  }
  
}
