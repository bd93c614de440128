/*
 * Renders a referral section as a div holding an optional heading, description and mandatory-field
 * note. Unless the component is a header, this is followed by a two-column table with one row per
 * child. Ordinary children are rendered by the context straight into the input cell. Children
 * flagged as address or comments fields are rendered to harvest the id and value of their first
 * node, which are copied onto a textarea built here. Flags come from parameters via
 * Boolean.parseBoolean, so anything other than a case-insensitive "true", including a missing
 * parameter, counts as false.
 */
package lanvinia.renderer;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * ReferralFields renderer.
 *
 */
public class ReferralFieldRenderer extends AbstractComponentRenderer {

  /** Resource properties file name */
  private static final String propertiesFileName = "ReferMe";


  @Override
  public void render(final Component component, final DocumentFragment doc,
      final RendererContext context, final RendererContract contract)
          throws ClientException, DataAccessException, PlugInException {

    final DocumentFragment subFragment = doc.getOwnerDocument().createDocumentFragment();
    final boolean isHeader = Boolean.parseBoolean(component.getParameters().
        get("isHeader"));
    final boolean hasMandatory = Boolean.parseBoolean(component.
        getParameters().get("hasMandatory"));

    //div start
    final Element divEle = doc.getOwnerDocument().createElement("div");
    divEle.setAttribute("class", "referral");

    // With no title, the heading, description and mandatory note are all skipped, even when
    // hasMandatory is true.
    if (component.getTitle() != null) {

      //create header title
      String headerSize = "h2";
      // A header section gets an h1 and the referral-head class in place of h2 and referral. It
      // also skips the table below, so its children are not rendered at all.
      if (isHeader) {
        headerSize = "h1";
        divEle.setAttribute("class", "referral-head");
      }

      final Element titleEle = doc.getOwnerDocument().createElement(headerSize);
      titleEle.setTextContent(component.getTitle());
      divEle.appendChild(titleEle);

      if (component.getDescription() != null) {
        //create description
        final Element descEle = doc.getOwnerDocument().createElement("p");
        if (!BidiUtils.isBidi()) {
          descEle.setTextContent(component.getDescription());
        } else {
          descEle.setTextContent(BidiUtils.addEmbedingUCC(component.getDescription()));
        }
        divEle.appendChild(descEle);
      }

      if (hasMandatory) {
        //create mandatory info
        final Element mandatoryEle = doc.getOwnerDocument().createElement("span");
        mandatoryEle.setTextContent(PlayerUtils.getProperty(propertiesFileName,
            "Mandatory.Field.Message", context));
        mandatoryEle.setAttribute("class", "field-label-text mandatory mandatory-with-spacer-start");
        divEle.appendChild(mandatoryEle);
      }
    }

    if (!isHeader) {
      //create container table
      final Element tableEle = doc.getOwnerDocument().createElement("table");
      tableEle.setAttribute("class", "horizontal-align-left");
      tableEle.setAttribute("style", "width: 100%; margin-bottom: 0;");
      divEle.appendChild(tableEle);

      // The two col elements split the table into 35% for labels and 65% for inputs.
      final Element colEle1 = doc.getOwnerDocument().createElement("col");
      colEle1.setAttribute("width", "35%");
      final Element colEle2 = doc.getOwnerDocument().createElement("col");
      colEle2.setAttribute("width", "65%");
      tableEle.appendChild(colEle1);
      tableEle.appendChild(colEle2);

      final Element tableBodyEle = doc.getOwnerDocument().createElement("tbody");
      tableEle.appendChild(tableBodyEle);

      for (final Component subComponent : (Container)component) {
        // One fragment is reused for every child, so it must be emptied each pass. The address
        // branch never appends subFragment, so its nodes would otherwise remain and item(0) on the
        // next pass would return the previous child's node. Setting textContent to null on a
        // DocumentFragment removes all its children.
        subFragment.setTextContent(null);

        final boolean isAddress = Boolean.parseBoolean(subComponent.
            getParameters().get("isAddress"));
        final boolean isMandatory = Boolean.parseBoolean(subComponent.
            getParameters().get("isMandatory"));
        final boolean isCommentsField = Boolean.parseBoolean(subComponent.
            getParameters().get("isCommentsField"));

        if (!isCommentsField) {

          //create container element
          final Element tableRowEle = doc.getOwnerDocument().createElement("tr");
          tableBodyEle.appendChild(tableRowEle);

          final Element labelCellEle = doc.getOwnerDocument().createElement("td");
          final Element inputCellEle = doc.getOwnerDocument().createElement("td");
          // The input cell starts spanning both columns so an untitled child fills the whole row;
          // it is set to span 1 once a label cell is added.
          inputCellEle.setAttribute("colspan", "2");

          if (subComponent.getTitle() != null) {

            //create title element
            labelCellEle.setAttribute("class", "horizontal-align-start");

            final Element spanEle = doc.getOwnerDocument().createElement("span");

            //create field-label-text
            if (isMandatory) {
              // Mandatory labels use the same classes as the section's mandatory note.
              spanEle.setAttribute("class", "field-label-text mandatory mandatory-with-spacer-start");
            } else {
              spanEle.setAttribute("class", "field-label-text");
            }

            if (!BidiUtils.isBidi()) {
              spanEle.setTextContent(subComponent.getTitle());
            } else {
              spanEle.setTextContent(BidiUtils.addEmbedingUCC(subComponent.getTitle()));
            }
            labelCellEle.appendChild(spanEle);

            inputCellEle.setAttribute("colspan", "1");
            tableRowEle.appendChild(labelCellEle);

          }
          inputCellEle.setAttribute("class", "horizontal-align-start");

          //For any fields other than textarea.
          context.render(subComponent, subFragment, contract);

          if (isAddress) {

            // Requires the first node the child rendered to be an element carrying an id
            // attribute. The textarea reuses that id as both id and name, so the form submits its
            // text under the same name.
            final String idString = subFragment.getChildNodes().item(0).
              getAttributes().getNamedItem("id").getNodeValue();

            //create element for address text area
            final Element inputEle = HTMLUtils.createElement(subFragment, "textarea");
            inputEle.setAttribute("cols","20");
            inputEle.setAttribute("rows","3");
            inputEle.setAttribute("id", idString);
            inputEle.setAttribute("class", "text");
            inputEle.setAttribute("type", "text");
            inputEle.setAttribute("title", subComponent.getTitle());
            inputEle.setAttribute("name", idString);
            inputEle.setAttribute("style", "width: 96%; height: 50%");

            context.render(subComponent, subFragment, contract);
            handleTextAreaValue(inputEle, subFragment);

            if (BidiUtils.isBidi()) {
              //Set the dir attribute for the textarea element
              BidiUtils.setTextDirForElement(inputEle, BidiUtils.getBaseTextDirectionStr());
            }

            // Only the textarea goes into the cell; the nodes the child rendered into subFragment
            // are not appended.
            inputCellEle.appendChild(inputEle);
          } else {
            inputCellEle.appendChild(subFragment);
          }

          //add data row
          tableRowEle.appendChild(inputCellEle);

        } else {

          // A comments field always gets a full-width row with no label cell, whatever its title.
          final Element tableRowEle = doc.getOwnerDocument().createElement("tr");
          tableBodyEle.appendChild(tableRowEle);

          final Element cellEle = doc.getOwnerDocument().createElement("td");
          cellEle.setAttribute("colspan", "2");

          context.render(subComponent, subFragment, contract);

          // The id is harvested the same way as in the address branch, but the textarea here is
          // six rows tall and has no type attribute.
          final String idString = subFragment.getChildNodes().item(0).
            getAttributes().getNamedItem("id").getNodeValue();

          //create element for comments text area
          final Element textareaEle = HTMLUtils.createElement(subFragment, "textarea");
          textareaEle.setAttribute("cols","20");
          textareaEle.setAttribute("rows","6");
          textareaEle.setAttribute("id", idString);
          textareaEle.setAttribute("class", "text");
          textareaEle.setAttribute("title", subComponent.getTitle());
          textareaEle.setAttribute("name", idString);
          textareaEle.setAttribute("style", "height: 50%");

          handleTextAreaValue(textareaEle, subFragment);

          if (BidiUtils.isBidi()) {
            //Set the dir attribute for the textarea element
            BidiUtils.setTextDirForElement(textareaEle, BidiUtils.getBaseTextDirectionStr());
          }

          cellEle.appendChild(textareaEle);
          tableRowEle.appendChild(cellEle);
        }
      }
    }
    // The div is attached to doc only after every row is built.
    doc.appendChild(divEle);
  }

  /**
   * Adding value to a text area
   * to handle an empty string in case of no pre-filled value in text area
   * </br>the empty string case has been handled with adding of a
   * space text node to the text area
   *
   * @param textareaEle the text area element
   * @param subFragment the document fragment
   */
  private void handleTextAreaValue(final Element textareaEle,
      final DocumentFragment subFragment) {

    // Reads the value attribute of the first node in the fragment, so that node must carry a value
    // as well as an id.
    final String value = subFragment.getChildNodes().item(0).getAttributes().
        getNamedItem("value").getNodeValue();

    // Example: a value of "Main St" becomes the textarea text. A null or empty value yields a
    // single space text node instead, so the textarea never has zero children.
    if (StringUtils.isNotEmpty(value)) {
      textareaEle.setTextContent(value);
    } else {
      textareaEle.appendChild(textareaEle.getOwnerDocument().
          createTextNode(" "));
    }
  }


}
