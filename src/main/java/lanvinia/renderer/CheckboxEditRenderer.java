/*
 * Renders a bound checkbox for an edit form: a hidden-or-visible input, its label text, an
 * optional "more info" help link with an eligibility icon, and an optional rich-text description.
 * `render` builds every DOM element first and attaches the label, link and description only after
 * the state checks are done. It calls `appendMoreInfo` for the link, and `isEligible` and
 * `getHighlightClass` both read the field's "highlight" parameter. The input's `id`/`name` come
 * from registering the field with the `RendererContext`, and that same id selects the request
 * parameter that decides whether the box starts checked.
 */
package lanvinia.renderer;

import lanvinia.util.ClientProperties;
import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This renderer is used to render input fields with type 'checkbox', with a few additional features to render title text, mandatory label and
 * help link.
 *
 */
public class CheckboxEditRenderer extends AbstractEditRenderer {

  /**
   * The value for checkbox is loaded from the property "value" declared in the IEG file, if it exists.
   */
  public static final String VALUE_PARAMETER = "value";

  /**
   * Assigns style class to <label> wrapping the input fields
   */
  public static final String LABEL_CLASS_PARAMETER = "labelClass";

  /**
   * Assigns style class to the input fields
   */
  public static final String INPUT_CLASS_PARAMETER = "inputClass";

  /**
   * The onclick javascript event
   */
  public static final String ONCLICK_PARAMETER = "onclick";

  /**
   * Property enabled parameter value
   */
  public static final String ENABLED_PARAMETER = "enabled";

  /**
   * Constant for the name of icon: eligible_nextsteps
   */
  private static final String ICON_ELIGIBLE_NEXTSTEPS = "icon_eligible_nextsteps";

  /**
   * Constant for the name of eligible icon
   */
  private static final String ELIGIBLE_ICON = "eligible-icon";

  /**
   * Property custom help label parameter value
   */
  private static final String HELP_LABEL_PARAM = "help-label";

  /**
   * Property custom auto-select parameter value
   */
  private static final String AUTO_SELECT_PARAM = "auto-select";

  /**
   * Property highlight parameter value
   */
  private static final String HIGHLIGHT_PARAM = "highlight";

  /**
   * Properties file holding the renderer labels
   */
  private static final String PROPERTIES_FILE_NAME = "lanvinia.renderer.CheckboxEdit";

  /**
   * Property title parameter separator parameter value
   */
  private static final String TITLE_PARAM_SEPARATOR = "title-param-separator";

  /**
   * Default separator between the help label and the title
   */
  private static final String DEFAULT_TITLE_PARAM_SEPARATOR = " - ";

  @Override
  public void render(final Field field, final DocumentFragment fragment, final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    final String title = field.getTitle();
    String targetID = null;
    // The label class always starts with "select-head-text", followed by the renderer property and
    // then the field parameter, with missing values replaced by empty strings. For example,
    // property "wide" and no field parameter give "select-head-text wide " (note the trailing
    // space).
    final String labelClass = "select-head-text " + StringHelper.getValueOrDefault(getProperty(LABEL_CLASS_PARAMETER), "") + " "
        + StringHelper.getValueOrDefault(field.getParameters().get(LABEL_CLASS_PARAMETER), "");
    final String inputClass = getProperty(INPUT_CLASS_PARAMETER);
    final String evtOnClick = getProperty(ONCLICK_PARAMETER);
    final String isEnabled = field.getParameters().get(ENABLED_PARAMETER);
    final String recommended = field.getParameters().get("recommended");
    final boolean isMandatory = "true".equals(field.getParameters().get("MANDATORY"));
    final String description = field.getDescription();
    final String href = field.getHelpText();

    boolean ignoreLabel = false;
    final Path sourcePath = field.getBinding().getSourcePath();
    // Three candidates are handed to the helper in priority order: the field's "value" parameter,
    // then the form item's initial value, then the data at the source path. The last is only read
    // when a source path exists.
    final String value = StringHelper.getValueOrDefault(field.getParameters().get(VALUE_PARAMETER),
        // Get the initial data
      context.getFormItemInitialValue(field, false, null),
      // Get data
      (sourcePath != null) ? context.getDataAccessor().get(sourcePath) : null
    );

    Element descriptionElement = null;
    final boolean isBidi = BidiUtils.isBidi();

    // If no candidate yields a value, rendering aborts before anything is added to the fragment.
    if (value == null) {
      throw new PlugInException(-132000,
        new String[] {
          "Invalid data sent to " + this.getClass().getName()
        });
    }

    final Element wrapperElement = fragment.getOwnerDocument().createElement("span");
    final Element input = fragment.getOwnerDocument().createElement("input");
    input.setAttribute("value", value);
    final Element labelElement = fragment.getOwnerDocument().createElement("label");

    // Only fields with a target path are registered as form items. The returned id becomes the
    // input's `name` and `id` and the label's `for`, so clicking the label toggles the box.
    if (field.getBinding().getTargetPath() != null) {
      targetID = context.addFormItem(field, title, null, isMandatory);
      if (targetID != null) {
        // Write out the targetID, this is used to submit data back to the server
        contract.provide("text", targetID);
        input.setAttribute("name", targetID);
        input.setAttribute("id", targetID);
        labelElement.setAttribute("for", targetID);
      }
    }

    // If the data request has a value `true`, then the check box will be rendered as checked
    final String selected = context.getDataAccessor().get(ClientPaths.PARAM_PATH.extendPath(new String[] {
      targetID
    }));

    final String autoSelect = field.getParameters().get(AUTO_SELECT_PARAM);
    // The box starts checked if the submitted request parameter is "true" in any case, or if
    // "auto-select" or "recommended" is exactly "true".
    if ("true".equalsIgnoreCase(selected) || "true".equals(autoSelect) || "true".equals(recommended)) {
      input.setAttribute("checked", "checked");
    }

    // This div is appended after the input at the very end. The label, help link and description
    // are all placed inside its inner span.
    final Element spanWrapperEle = fragment.getOwnerDocument().createElement("div");
    spanWrapperEle.setAttribute("class", "select-head-span-wrapper");

    final Element spanElement = fragment.getOwnerDocument().createElement("span");
    spanElement.setAttribute("class", "select-head-span");
    spanWrapperEle.appendChild(spanElement);

    input.setAttribute("type", "checkbox");
    input.setAttribute("data-dojo-type", "dijit/form/CheckBox");
    // When `inputClass` is set, the next lines overwrite "input-list" rather than adding to it.
    input.setAttribute("class", "input-list");
    labelElement.setAttribute("class", labelClass);
    if (inputClass != null) {
      input.setAttribute("class", inputClass);
    }

    if (evtOnClick != null) {
      input.setAttribute("onclick", evtOnClick);
    }

    if ("false".equals(isEnabled)) {
      // Disable the checkbox and drop its name so that no value is
      // submitted with the form.
      input.setAttribute("disabled", "true");
      input.removeAttribute("name");
      // Hide the checkbox while keeping the label value visible.
      input.setAttribute("style", "visibility:hidden");

      // In the disabled case the title goes straight into the label, with bidi embedding
      // characters added when the locale needs them.
      if (title != null) {
        if (!isBidi) {
          HTMLUtils.appendText(labelElement, title);
        } else {
          HTMLUtils.appendText(labelElement, BidiUtils.addEmbedingUCC(title));
        }
        input.setAttribute("title", title);
      }
    } else if (isMandatory) {
      final Element span = fragment.getOwnerDocument().createElement("span");
      span.setAttribute("class", "mandatory");
      if (title != null) {
        HTMLUtils.appendText(span, isBidi ? BidiUtils.addEmbedingUCC(title) : title);
      }
      labelElement.appendChild(span);

      final StringBuilder titleBuilder = new StringBuilder();
      if (title != null) {
        titleBuilder.append(isBidi ? BidiUtils.addEmbedingUCC(title) : title).append(" ");
      }
      titleBuilder.append(ClientProperties.getProperty(context, PROPERTIES_FILE_NAME, "Label.Mandatory"));

      input.setAttribute("title", titleBuilder.toString());
    } else if (title != null) {
      if (!isBidi) {
        HTMLUtils.appendText(labelElement, title);
      } else {
        BidiUtils.appendSpanNode(labelElement, title);
      }
      input.setAttribute("title", title);
    }

    // A null or whitespace-only title suppresses the label, help link and wrapper highlight class.
    // Any text the branches above put into `labelElement` is then simply not attached.
    if (title == null || title.trim().length() == 0) {
      ignoreLabel = true;
    }

    // The description is passed through `SecurityUtils.filterACF` and rendered as a cluster
    // component with the "rich-text" style into its own fragment. That output is then placed in a
    // "radio-desc" div.
    if (!StringHelper.isEmpty(description)) {
      final ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();

      descriptionElement = fragment.getOwnerDocument().createElement("div");
      final DocumentFragment descFragment = fragment.getOwnerDocument().createDocumentFragment();

      cBuilder.setStyle(context.getStyle("rich-text"));
      final String filteredContent = SecurityUtils.filterACF(description);
      cBuilder.setDescription(isBidi ? BidiUtils.addEmbedingUCC(filteredContent) : filteredContent);
      context.render(cBuilder.getComponent(), descFragment, contract);

      descriptionElement.setAttribute("class", "radio-desc");
      descriptionElement.appendChild(descFragment);
    }

    // The input is always the first child of the outer span, which is attached to the fragment
    // before the label logic runs.
    wrapperElement.appendChild(input);
    fragment.appendChild(wrapperElement);

    if (!ignoreLabel) {
      final DocumentFragment titleFragment = fragment.getOwnerDocument().createDocumentFragment();
      // The class becomes "check-wrapper eligible-icon" when "highlight" is "true", and
      // "check-wrapper eligible-icon-empty" otherwise.
      wrapperElement
        .setAttribute("class", "check-wrapper " + getHighlightClass(field));
      // The help link is rendered only when the field has help text, which is used as the link
      // target.
      if (href != null) {
        appendMoreInfo(field, href, titleFragment, context, contract, title);
      }
      spanElement.appendChild(labelElement);
      spanElement.appendChild(titleFragment);
    }

    // The description is attached even when the label is suppressed.
    if (null != descriptionElement) {
      spanElement.appendChild(descriptionElement);
    }

    wrapperElement.appendChild(spanWrapperEle);
  }

  /**
   * Checks whether the field is highlighted as eligible.
   *
   * @param field
   * @return true if the field's highlight class is the eligible icon class.
   */
  private boolean isEligible(final Field field) {
    return getHighlightClass(field).equals(ELIGIBLE_ICON);
  }

  /**
   * Renders the help link as a field in the "CW_HYPERLINKS" domain that opens in a new window with
   * `href` as its URI prefix. It wraps the link in a span, adds the eligibility icon when
   * highlighted, and appends two non-breaking spaces plus the span to the given fragment.
   */
  private void appendMoreInfo(final Field field, final String href, final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract, final String title) throws DataAccessException, PlugInException, ClientException {
    final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    final DocumentFragment linkFragment = fragment.getOwnerDocument().createDocumentFragment();
    final Element wrapper = fragment.getOwnerDocument().createElement("span");
    // The link text is the field's "help-label" parameter, falling back to the
    // "help.link.moreinfo" configuration property.
    final String moreInfoText = StringHelper.getValueOrDefault(field.getParameters().get(HELP_LABEL_PARAM),
      PlayerUtils.getProperty("ieg-config-properties", "help.link.moreinfo", context));

    try {
      fBuilder.setDomain(context.getDomain("CW_HYPERLINKS"));
    } catch (final DomainException e) {
      throw new ClientException(-132000, this.getClass().getName(), e);
    }

    fBuilder.setTitle(moreInfoText);
    fBuilder.setParameter("open-new", "true");
    fBuilder.setParameter("uri-prefix", href);

    // The link title combines the help label and the field title.
    final String titleSeparator = (field.getParameters().get(TITLE_PARAM_SEPARATOR) == null) ? DEFAULT_TITLE_PARAM_SEPARATOR
      : field.getParameters().get(TITLE_PARAM_SEPARATOR);
    // With link text "More info", the default separator and title "Agree", the link title is "More
    // info - Agree". In bidi mode each part is wrapped in embedding characters separately, so the
    // separator stays outside them.
    if(!BidiUtils.isBidi()) {
      fBuilder.setParameter("title", moreInfoText + titleSeparator + title);
    }else {
      fBuilder.setParameter("title",
          BidiUtils.addEmbedingUCC(moreInfoText)+titleSeparator+BidiUtils.addEmbedingUCC(title));
    }

    context.render(fBuilder.getComponent(), linkFragment, contract);
    wrapper.appendChild(linkFragment);
    // The icon is added only for highlighted fields. Its 10px margin goes on the right for
    // right-to-left locales so it always faces away from the link.
    if (isEligible(field)) {
      Map<String, String> extraAttributes;
      extraAttributes = new HashMap<>();
      extraAttributes.put("align", "top");
      final String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
      if ("rtl".equals(htmlDirection)) {
        extraAttributes.put("style", "margin-right:10px");
      } else {
        extraAttributes.put("style", "margin-left:10px");
      }

      final Element icon = RendererUtils.renderIcon(ICON_ELIGIBLE_NEXTSTEPS, fragment, context, field, this, extraAttributes);
      wrapper.appendChild(icon);

    }
    // The two non-breaking spaces come before the wrapper, separating the link from the label text
    // already in the span.
    HTMLUtils.appendNbsp(fragment);
    HTMLUtils.appendNbsp(fragment);
    fragment.appendChild(wrapper);
  }

  /**
   * Helper method to get css class for specific highlight name
   *
   * @param component
   */
  private String getHighlightClass(final Component component) {
    final String doHighlight = component.getParameters().get(HIGHLIGHT_PARAM);
    // Any value other than exactly "true", including a missing parameter, yields
    // "eligible-icon-empty".
    return "true".equals(doHighlight) ? ELIGIBLE_ICON : ELIGIBLE_ICON + "-empty";
  }
}
