package lanvinia.renderer;

import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the radio button fields for the intake applications.
 */
public class RadioEditRenderer extends AbstractEditRenderer {

  /**
   * The value parameter
   */
  public static final String VALUE_PARAMETER = "value";

  /**
   * The style class for the label
   */
  public static final String LABEL_CLASS_PARAMETER = "labelClass";

  /**
   * Onclick event handler.
   */
  public static final String ONCLICK_PARAMETER = "onclick";

  /**
   * Whether description supports rich text.
   */
  public static final String RICH_TEXT_PARAMETER = "isRichText";

  /** Input parameter for more info hyperlink text */
  private static final String HELP_LABEL_PARAM = "help-label";

  /**
   * Shared by every render on every thread, and never reset. Being atomic, concurrent renders
   * never draw the same number. After Integer.MAX_VALUE it wraps to negative numbers.
   */
  private static final AtomicInteger radioCounter = new AtomicInteger();

  /** Parameter to add to override the separator used by radio button more info
   * title parameter
   */
  private static final String TITLE_PARAM_SEPARATOR = "title-param-separator";

  /**
   * Default separator used by radio button more info title parameter, this may
   * be overriden using the TITLE_PARAM_SEPARATOR parameter.
   */
  private static final String DEFAULT_TITLE_PARAM_SEPARATOR = " - ";

  /**
   * Renders the radio button.
   *
   * @param field
   *          The <code>Field</code> to render.
   * @param fragment
   *          The <code>DocumentFragment</code> to add HTML to.
   * @param context
   *          The <code>RendererContext</code> to add script.
   * @param contract
   *          The <code>RendererContract</code> used for rendering.
   */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
          throws ClientException, DataAccessException, PlugInException {

    final String title = SecurityUtils.filterACF(field.getTitle());
    final String description = SecurityUtils.filterACF(field.getDescription());
    final String labelClass = field.getParameters().get(
        LABEL_CLASS_PARAMETER);
    final String evtOnClick = field.getParameters().get(
        ONCLICK_PARAMETER);
    // Only the exact lowercase "true" counts, so "TRUE" is false. The parameter key is uppercase
    // MANDATORY.
    final boolean isMandatory = "true".equals(field.getParameters().get(
        "MANDATORY"));
    final boolean isRichText = "true".equals(field.getParameters().get(
        RICH_TEXT_PARAMETER));
    // Every field will attempt to have a more info link, but only actually
    // render it id there is specific content.
    final String href = field.getHelpText();

    final ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
    DocumentFragment titleFragment = null;

    // This label goes to addFormItem. For rich text the angle brackets are escaped, so
    // "<p>Yes</p>" becomes "&lt;p&gt;Yes&lt;/p&gt;".
    String labelText = title;
    Element descriptionElement = null;

    // A literal value parameter wins. The bound data is read only when the parameter is absent and
    // a source path exists.
    String value = field.getParameters().get("value");

    if (value == null && field.getBinding().getSourcePath() != null) {
      value = context.getDataAccessor().get(field.getBinding().getSourcePath());
    }

    // Thrown before addFormItem or any DOM change, so the fragment stays untouched.
    if (value == null) {
      throw new PlugInException(
          -132000,
          new String[] {"Invalid data sent to " + getClass().getName()});
    }

    // if title is not empty then get the field label and pass to conext to
    // render
    if (!StringHelper.isEmpty(title)) {
      // replace < and > in label for display in edit fields for rich text
      // content, to ensure self concluding
      // <p> tags are escaped to avoid the navigator DOM rendering from
      // breaking.
      labelText = isRichText ? title.replace("<", "&lt;").replace(">", "&gt;")
          : title;
    }

    // Add the radio button to context will also the title as a label to the
    // right
    final String targetID = context.addFormItem(field, labelText, null,
        isMandatory);
    // Add radioCounter as a numeric value for the
    // radio ID to support users operating more than 1 radio group in the same
    // window or nested table.
    final String id = targetID + "_" + radioCounter.getAndIncrement();

    // replace the text field placeholder added (for tags) in addFormItem method
    contract.provide("text", targetID);

    final Element input = fragment.getOwnerDocument().createElement("input");
    input.setAttribute("value", value);
    // Every radio for the same target shares this name, which makes them one group. The id differs
    // per radio, so the label points at this one.
    input.setAttribute("name", targetID);
    input.setAttribute("id", id);
    input.setAttribute("type", "radio");
    input.setAttribute("data-dojo-type", "dijit/form/RadioButton");
    input.setAttribute("class", "input-list");

    // <div class="select-head-span-wrapper">
    final Element spanWrapperEle = fragment.getOwnerDocument().createElement("div");
    spanWrapperEle.setAttribute("class", "select-head-span-wrapper");

    // <span class="select-head-span">
    final Element spanElement = fragment.getOwnerDocument().createElement("span");
    spanElement.setAttribute("class", "select-head-span");
    spanWrapperEle.appendChild(spanElement);

    final Element labelElement = fragment.getOwnerDocument().createElement("label");
    labelElement.setAttribute("class", "select-head-text");
    labelElement.setAttribute("for", id);


    // Apply the additional parameters or text where appropriate
    if (labelClass != null) {
      // Replaces the default select-head-text class rather than adding to it.
      labelElement.setAttribute("class", labelClass);
    }

    if (evtOnClick != null) {
      input.setAttribute("onclick", evtOnClick);
    }

    /*
     * Check for rich text configuration if the field is configured for rich text
     * i.e. description supports html tags. Then get the rendered description using the
     * renderer for rich text and add this as a label to the radio button
     */
    if (isRichText) {
      // If the field is rich text, add the rendered text (description) as
      // label value to the radio button instead of plain text
      titleFragment = fragment.getOwnerDocument().createDocumentFragment();
      //use rich-text CSS style to render additional formatting as defined
      // by individual applications eg IEG labels
      cBuilder.setStyle(context.getStyle("rich-text"));

      final String filteredText = SecurityUtils.filterACF(title);

      if (!BidiUtils.isBidi()) {
        cBuilder.setDescription(filteredText);
      } else {
        // add embedding ucc for bidirectional text
        cBuilder.setDescription(BidiUtils.addEmbedingUCC(filteredText));
      }

      // cBuilder is reused for the description below. setStyle and setDescription overwrite the
      // values set here.
      context.render(cBuilder.getComponent(), titleFragment, contract);
      if (href != null) {
        appendMoreInfo(field, href, titleFragment, context, contract, title);
      }
      // Appending a fragment moves its children, so after this titleFragment is empty but not
      // null.
      labelElement.appendChild(titleFragment);

    } else if (!StringHelper.isEmpty(title)) {
      if (!BidiUtils.isBidi()) {
        // Add title to label  and to support title text dir for bidi
        HTMLUtils.appendText(labelElement, title);
      } else {
        BidiUtils.appendSpanNode(labelElement, title);
      }

      if (href != null) {
        // Append more info hyperlink to label
        titleFragment = fragment.getOwnerDocument().createDocumentFragment();
        // In the plain branch the more info link stays outside the label and is placed after it
        // below.
        appendMoreInfo(field, href, titleFragment, context, contract, title);
      }
    }

    // Handle the descriptions rendering...
    if (!StringHelper.isEmpty(description)) {
      // add a description to the label
      descriptionElement = fragment.getOwnerDocument().createElement("div");
      final DocumentFragment descFragment = fragment.getOwnerDocument().createDocumentFragment();
      // use rich-text CSS style to render additional formatting as defined
      // by individual applications eg IEG labels
      cBuilder.setStyle(context.getStyle("rich-text"));

      final String filteredText = SecurityUtils.filterACF(description);
      if (!BidiUtils.isBidi()) {
        cBuilder.setDescription(filteredText);
      } else {
        // add embedding ucc for bidirectional text
        cBuilder.setDescription(BidiUtils.addEmbedingUCC(filteredText));
      }

      context.render(cBuilder.getComponent(), descFragment, contract);
      descriptionElement.setAttribute("class", "radio-desc");
      descriptionElement.appendChild(descFragment);
    }

    // add input,label,help to context
    fragment.appendChild(input);
    spanElement.appendChild(labelElement);

    // In the rich-text branch this fragment was already emptied into the label, so nothing is
    // added. Only the plain-title link lands here.
    if (titleFragment != null) {
      // help link was added appendMoreInfo
      spanElement.appendChild(titleFragment);
    }
    fragment.appendChild(spanWrapperEle);

    // spanElement is already in the fragment. Appending now still puts the description inside it,
    // after the label and link.
    if (descriptionElement != null) {
      spanElement.appendChild(descriptionElement);
    }
  }

  /**
   *  Append a more information hyperlink to the title.
   */
  private void appendMoreInfo(final Field field, final String href,
      final DocumentFragment fragment, final RendererContext context,
      final RendererContract cont, final String title)
          throws DataAccessException, PlugInException, ClientException {

    // Renders a CW_HYPERLINKS field that opens href in a new window. The link text is the
    // help-label parameter, or else the help.link.moreinfo property.
    final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    final DocumentFragment linkFragment = fragment.getOwnerDocument().createDocumentFragment();
    final Element wrapper = fragment.getOwnerDocument().createElement("span");

    String moreInfoText = StringHelper.getValueOrDefault(
        field.getParameters().get(HELP_LABEL_PARAM),
        PlayerUtils.getProperty("ieg-config-properties",
            "help.link.moreinfo", context));

    try {
      fBuilder.setDomain(context.getDomain("CW_HYPERLINKS"));
    } catch (final DomainException e) {
      // Wrapped with the same -132000 code used for invalid data in render.
      throw new ClientException(-132000,
          getClass().getName(), e);
    }

    if (!BidiUtils.isBidi()) {
      fBuilder.setTitle(moreInfoText);
    } else {
      fBuilder.setTitle(BidiUtils.addEmbedingUCC(moreInfoText));
    }

    // open in a new window
    fBuilder.setParameter("open-new", "true");

    fBuilder.setParameter("uri-prefix", href);

    String titleSeparator;
    // Only a missing parameter falls back to the default; an empty separator is kept. "More info"
    // + " - " + "Income" gives "More info - Income".
    if (field.getParameters().get(TITLE_PARAM_SEPARATOR) == null) {
      titleSeparator = DEFAULT_TITLE_PARAM_SEPARATOR;
    } else {
      titleSeparator = field.getParameters().get(TITLE_PARAM_SEPARATOR);
    }

    fBuilder.setParameter("title", moreInfoText + titleSeparator + title);
    context.render(fBuilder.getComponent(), linkFragment, cont);
    wrapper.appendChild(linkFragment);
    // Two non-breaking spaces separate the link from the title before it.
    HTMLUtils.appendNbsp(fragment);
    HTMLUtils.appendNbsp(fragment);
    fragment.appendChild(wrapper);
  }
}
