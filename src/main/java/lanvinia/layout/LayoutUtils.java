package lanvinia.layout;

import mibelor.renderer.RendererUtil;

import lanvinia.util.DomUtils;
import lanvinia.util.SecurityUtils;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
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

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Utilities for the layout toolkit.
 */
public class LayoutUtils {

  /**
   * Property key for the default page to be loaded.
   */
  private static final String DEFAULT_PAGE_PROPERTY_KEY = "default.page";

  /**
   * Add a radio button to the fragment. If the specified <code>href</code> is
   * going to be attach to this radio button, pass its value, otherwise pass
   * <code>null</code>.<br/>
   * <br/>
   * The radio button is rendered inside a new
   * <code>&lt;div class='select-head'&gt;</code> wrapper element that is
   * appended to the fragment.
   * 
   * @param path The target path to this radio button.
   * @param context Page player renderer context.
   * @param fragment The document fragment being rendered the content to.
   * @param contract The page player rendering contract.
   * @param title Title of the radio button.
   * @param value Value of the radio button.
   * @param href Path to link name space.
   * @param isRichText If true, the text will be rendered as rich text content.
   * 
   * @throws PlugInException General page player plugin exception.
   * @throws ClientException An exception has occurred.
   * @throws DataAccessException An exception has occurred.
   */
  public static void addRadio(Path path, RendererContext context,
    DocumentFragment fragment, RendererContract contract, String title,
    String value, String href, boolean isRichText)
    throws PlugInException, ClientException, DataAccessException {
    // Radios use the CW_APPLICATION_SELECT domain and the default select-head wrapper. They are
    // never disabled or mandatory.
    addSelectInput("CW_APPLICATION_SELECT", path, null, fragment, context,
      contract, title, value, href, isRichText, false, false);
  }

  /**
   * Add a check-box to the fragment. This method perform similarly to
   * <code>addRadio</code> method, except it adds a check box element instead.
   * 
   * @see LayoutUtils#addRadio(Path, RendererContext, DocumentFragment,
   *      RendererContract, String, String, String, boolean)
   * @param path The target path to this check box.
   * @param context Page player renderer context.
   * @param fragment The document fragment being rendered the content to.
   * @param contract The page player rendering contract.
   * @param title Title of the check-box.
   * @param value Value of the check-box.
   * @param isDisabled If true, the check-box is disabled.
   * @param isMandatory If true, the check-box is mandatory.
   * @throws DataAccessException
   * @throws ClientException
   * @throws PlugInException
   */
  public static void addCheckbox(Path path, RendererContext context,
    DocumentFragment fragment, RendererContract contract, String title,
    String value, boolean isDisabled, boolean isMandatory)
    throws PlugInException, ClientException, DataAccessException {
    // Check-boxes use the CW_PROGRAM_SELECT domain. They never get help text or rich text.
    addSelectInput("CW_PROGRAM_SELECT", path, null, fragment, context, contract,
      title, value, null, false, isDisabled, isMandatory);
  }

  /**
   * Adds a hidden form element to the fragment.
   * 
   * @param field The field of the hidden form item.
   * @param fragment The fragment to add this form element to.
   * @param context The renderer context.
   * @param contract The contract to render to.
   * @param extendedPath The Path to be extended with a new Path.
   * @param value The value of the field.
   * 
   * @return {@link Element} The hidden field.
   * @throws ClientException
   */
  public static Element addHiddenFormItem(Field field,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, String extendedPath, String value)
    throws ClientException {

    // This is plain concatenation with no separator added: extendedPath "a/b/" and value "x" give
    // "a/b/x". The caller must supply any separator.
    String targetPath = extendedPath + value;
    // No label is passed, and the field's own target path is not used; only targetPath is.
    String targetID = context.addFormItem(field, null, targetPath);

    contract.provide("text", targetID);
    // The hidden field is only created from the owner document, not appended to fragment. The
    // caller must append the returned element.
    Element hiddenField = DomUtils.createHiddenField(fragment.getOwnerDocument(), targetID, value);

    return hiddenField;
  }

  /**
   * Adds a hidden form element to the fragment.
   * 
   * @param path The path of the hidden field.
   * @param fragment The fragment to add this form element to.
   * @param context The renderer context.
   * @param contract The contract to render to.
   * @param value The value of the field.
   * 
   * @return {@link Element} The hidden field.
   * @throws ClientException
   */
  public static Element addHiddenFormItem(Path path, DocumentFragment fragment,
    RendererContext context, RendererContract contract, String value)
    throws ClientException {
    // Delegates with no label.
    return addHiddenFormItem(path, fragment, context, contract, value, null);
  }

  /**
   * Adds a hidden form element to the fragment.
   * 
   * @param path The path of the hidden field.
   * @param fragment The fragment to add this form element to.
   * @param context The renderer context.
   * @param contract The contract to render to.
   * @param value The value of the field.
   * @param label The label of the form item.
   * 
   * @return {@link Element} The hidden field.
   * @throws ClientException
   */
  public static Element addHiddenFormItem(Path path, DocumentFragment fragment,
    RendererContext context, RendererContract contract, String value,
    String label) throws ClientException {

    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

    fBuilder.setTargetPath(path);

    try {
      // A failed domain lookup is rethrown as a ClientException that names the domain and keeps
      // the cause.
      fBuilder.setDomain(context.getDomain("PAGE_PLAYER_PAGE_DATA"));
    } catch (DomainException e) {
      throw new ClientException(-121715, "PAGE_PLAYER_PAGE_DATA", e);
    }

    // The target path travels on the field builder, so no separate path string is passed here.
    String targetID = context.addFormItem((Field)fBuilder.getComponent(), label, null);

    contract.provide("text", targetID);
    Element hiddenField = DomUtils.createHiddenField(fragment.getOwnerDocument(), targetID, value);

    return hiddenField;
  }

  /**
   * Adds a select input, wrapped in a div, into the given document fragment.
   * 
   * @param domain The domain of the select input.
   * @param targetPath The target path, or null.
   * @param wrapperClass CSS class of the wrapper div, or null for select-head.
   * @param fragment The document fragment being rendered the content to.
   * @param context Page player renderer context.
   * @param contract The page player rendering contract.
   * @param title Title of the input.
   * @param value Value of the input.
   * @param href Path to link name space.
   * @param isRichText If true, the text will be rendered as rich text content.
   * @param isDisabled If true, the input is disabled.
   * @param isMandatory If true, the input is mandatory.
   * 
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private static void addSelectInput(String domain, Path targetPath,
    String wrapperClass, DocumentFragment fragment, RendererContext context,
    RendererContract contract, String title, String value, String href,
    boolean isRichText, boolean isDisabled, boolean isMandatory)
    throws PlugInException, ClientException, DataAccessException {
    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    // The input renders into its own fragment and is then moved inside the wrapper, rather than
    // directly into fragment.
    DocumentFragment radioFragment = fragment.getOwnerDocument().createDocumentFragment();

    // Prepare the wrapper div, with the select-head class unless another class
    // is given, and add it to the fragment.
    Element radioWrapper = fragment.getOwnerDocument().createElement("div");
    String parentClass = wrapperClass == null ? "select-head" : wrapperClass;
    radioWrapper.setAttribute("class", parentClass);
    RendererUtil.attachWaiAriaAttr(radioWrapper, "Input Select");
    // The wrapper is appended before rendering. If rendering throws, an empty wrapper remains in
    // fragment.
    fragment.appendChild(radioWrapper);

    if (targetPath != null) {
      fBuilder.setTargetPath(targetPath);
    }

    fBuilder.setDomain(context.getDomain(domain));

    // Each parameter below is set only when requested; otherwise the builder's default applies.
    if (value != null) {
      fBuilder.setParameter("value", value);
    }

    if (isRichText) {
      fBuilder.setParameter("isRichText", "true");
    }

    if (isDisabled) {
      // The enabled parameter is the inverse of isDisabled.
      fBuilder.setParameter("enabled", "false");
    }

    if (isMandatory) {
      fBuilder.setParameter("MANDATORY", "true");
    }

    if (href != null) {
      fBuilder.setHelpText(href);
    }

    String filteredTitle = SecurityUtils.filterACF(title);
    fBuilder.setTitle(filteredTitle);

    context.render(fBuilder.getComponent(), radioFragment, contract);
    radioWrapper.appendChild(radioFragment);
  }

  /**
   * Creates an element with the given name, it's contents, and a css
   * class specified by className.
   * 
   * The contents are only rendered, as rich text, if isRichText is true.
   * 
   * @param tagName Tag name.
   * @param doc Doc that will be used to create the element.
   * @param text Contents of the element.
   * @param className CSS class name.
   * @param isRichText If true, the text will be rendered as rich text content.
   * @param context Page player renderer context.
   * @param contract The page player rendering contract.
   * 
   * @return The element.
   * @throws DataAccessException
   * @throws ClientException
   * @throws PlugInException
   */
  public static Element createElement(String tagName, Document doc, String text,
    String className, boolean isRichText, RendererContext context,
    RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {

    Element element = doc.createElement(tagName);

    ContainerBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();
    DocumentFragment elementFragment = doc.createDocumentFragment();

    if (className != null) {
      element.setAttribute("class", className);
    }

    if (isRichText) {
      cBuilder.setStyle(context.getStyle("rich-text"));
      // Rich text passes through SecurityUtils.filterACF before it becomes the description.
      String filteredContent = SecurityUtils.filterACF(text);
      cBuilder.setDescription(filteredContent);

      context.render(cBuilder.getComponent(), elementFragment, contract);
    }
    // Appending a fragment moves its children. When isRichText is false nothing was rendered, so
    // the element holds no text and carries only its class.
    element.appendChild(elementFragment);

    return element;
  }

  /**
   * Creates a div with the given content and a css class specified by className.
   * 
   * @param doc Doc that will be used to create the div.
   * @param text Contents of the div.
   * @param className CSS class name.
   * @param isRichText If true, the text will be rendered as rich text content.
   * @param context Page player renderer context.
   * @param contract The page player rendering contract.
   * 
   * @return The div.
   * @throws DataAccessException
   * @throws ClientException
   * @throws PlugInException
   */
  public static Element createDiv(Document doc, String text, String className,
    boolean isRichText, RendererContext context, RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {
    return createElement("div", doc, text, className, isRichText, context,
      contract);
  }

  /**
   * Creates an echo component with the specified element. Will render the
   * given content as-is.
   * 
   * @param element The element.
   * @param context Page player renderer context.
   * 
   * @return The echo component.
   * @throws PlugInException
   */
  public static Component createEchoComponent(Element element,
    RendererContext context) throws PlugInException {
    return createEchoComponent(element, null, context);
  }

  /**
   * Creates an echo component with the specified document fragment. Will
   * render the given content as-is.
   * 
   * @param fragment The document fragment.
   * @param context Page player renderer context.
   * 
   * @return The echo component.
   * @throws PlugInException
   */
  public static Component createEchoComponent(DocumentFragment fragment,
    RendererContext context) throws PlugInException {
    return createEchoComponent(null, fragment, context);
  }

  /**
   * Creates an echo component with the specified element and document fragment.
   * Only one of the parameters is needed.
   * 
   * @param element The element.
   * @param fragment The document fragment.
   * @param context Page player renderer context.
   * 
   * @return The echo component.
   * @throws PlugInException
   */
  private static Component createEchoComponent(Element element,
    DocumentFragment fragment, RendererContext context) throws PlugInException {
    ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();

    cBuilder.setStyle(context.getStyle("echo"));

    // A non-null element wins if both arguments are given. Otherwise fragment must be non-null.
    if (element != null) {
      cBuilder.setUserObject(element);
    } else {
      DocumentFragment newFragment = fragment.getOwnerDocument()
        .createDocumentFragment();

      // Appending moves all children out of the given fragment, leaving it empty. The caller's
      // fragment cannot be reused for the same content afterwards.
      newFragment.appendChild(fragment);

      cBuilder.setUserObject(newFragment);
    }

    return cBuilder.getComponent();
  }

  /**
   * Sets a number of common fields for the given container or field.
   * 
   * @param node The source element.
   * @param serverInterface The server interface.
   * @param context The current renderer context.
   * @param builder The container/field builder.
   * 
   * @throws DataAccessException
   */
  public static void addCommonContainerValues(Element node,
    ServerInterface serverInterface, RendererContext context,
    ComponentBuilder builder) throws DataAccessException {
    // Title, description and help are set only when the resolved value is non-empty, so an
    // unresolved resource leaves the builder untouched. The title is also copied into the LABEL
    // parameter.
    Element title = DomUtils.getChildByName(node, "title");

    if (title != null) {
      String value = getResourceValue(title, context, serverInterface);

      if (!StringHelper.isEmpty(value)) {
        builder.setTitle(value);
        builder.setParameter("LABEL", value);
      }
    }

    Element description = DomUtils.getChildByName(node, "description");

    if (description != null) {
      String value = getResourceValue(description, context, serverInterface);

      if (!StringHelper.isEmpty(value)) {
        builder.setDescription(value);
      }
    }

    Element help = DomUtils.getChildByName(node, "help");

    if (help != null) {
      String value = getResourceValue(help, context, serverInterface);

      if (!StringHelper.isEmpty(value)) {
        builder.setHelpText(value);
      }
    }

    List<Element> params = DomUtils.getChildrenByName(node, "param");

    for (Element param : params) {
      String name = param.getAttribute("name");
      // A param's value comes from its source or id resource first. Only when that is empty does
      // it fall back to the literal value attribute.
      String value = getResourceValue(param, context, serverInterface);

      if (StringHelper.isEmpty(value)) {
        value = param.getAttribute("value");
      }

      // A param is applied only with a non-empty name and value, and only when its conditional
      // evaluates true.
      if (!StringHelper.isEmpty(name) && !StringHelper.isEmpty(value)
        && PageParser.evaluateConditional(param, context, serverInterface)) {
        builder.setParameter(name, value);
      }
    }

    // Only the exact, case-sensitive string "true" marks the node as grouped.
    if ("true".equals(node.getAttribute("isGrouped"))) {
      // list is configured with a tiered data source
      builder.setParameter("is-grouped", "true");
    }
  }

  /**
   * Gets a value from the "source" or "id" attribute of a resource element.
   * 
   * @param node The "source" element.
   * @param context The renderer context.
   * @param serverInterface The server interface.
   * 
   * @return The resulting value, or null.
   * @throws DataAccessException
   */
  public static String getResourceValue(Element node,
    RendererContext context, ServerInterface serverInterface)
    throws DataAccessException {
    return getResourceValue(node, context, serverInterface, "source", "id");
  }

  /**
   * Gets a value from the given source or id attribute of a resource element.
   * The source attribute takes precedence.
   * 
   * @param node The "source" element.
   * @param context The renderer context.
   * @param serverInterface The server interface.
   * @param sourceName The name of the source attribute.
   * @param idName The name of the id attribute.
   * 
   * @return The resulting value, or null.
   * @throws DataAccessException
   */
  public static String getResourceValue(Element node,
    RendererContext context, ServerInterface serverInterface,
    String sourceName, String idName) throws DataAccessException {

    String source = node.getAttribute(sourceName);
    String id = node.getAttribute(idName);

    // A non-empty source attribute wins over id. An id whose text is empty yields null, and so
    // does an element with neither attribute.
    if (!StringHelper.isEmpty(source)) {
      return DomUtils.processPath(node, serverInterface, context, sourceName);
    }

    if (!StringHelper.isEmpty(id)) {
      return getPlayerResourceText(id, context);
    }

    return null;
  }

  /**
   * Returns the current page that's being loaded.
   * 
   * @param context The renderer context.
   * 
   * @return The name of the current page.
   * @throws DataAccessException
   */
  public static String getCurrentPageName(RendererContext context)
    throws DataAccessException {

    // There is no fallback here, so the result can be null or empty. Use
    // getCurrentPageNameWithDefault when a page is required.
    String pageName = context.getDataAccessor()
      .get(ClientPaths.PARAM_PATH.extendPath("page"));

    return pageName;
  }

  /**
   * Returns the current page that's being loaded. If there is a empty page,
   * query the page properties for default page.
   * 
   * 
   * @param context The renderer context.
   * 
   * @return The name of the current page.
   * @throws DataAccessException
   */
  public static String getCurrentPageNameWithDefault(RendererContext context)
    throws DataAccessException {

    String pageName = context.getDataAccessor()
      .get(ClientPaths.PARAM_PATH.extendPath("page"));

    // An empty page parameter falls back to the default.page property, and from there to "Home".
    if (StringHelper.isEmpty(pageName)) {
      pageName = getDefaultPageName(context);
    }

    return pageName;
  }

  /**
   * Returns the default page, taken from the CPPagePlayer default.page
   * property. If that is empty, "Home" is used.
   * 
   * 
   * @param context The renderer context.
   * 
   * @return The name of the default page.
   */
  public static String getDefaultPageName(RendererContext context) {

    String defaultPage = getCPPagePlayerProperty(context,
      DEFAULT_PAGE_PROPERTY_KEY);

    // The property value is already trimmed, so a whitespace-only default.page also falls back to
    // "Home".
    if (StringHelper.isEmpty(defaultPage)) {
      defaultPage = "Home";
    }

    return defaultPage;
  }

  /**
   * Gets the text for a resource, using the id attribute of the element as the
   * property key.
   * 
   * @param node The element to get the text from.
   * @param context The renderer context.
   * @return The text or null if there's no text.
   * 
   * @throws DataAccessException
   */
  public static String getPlayerResourceText(Element node,
    RendererContext context) throws DataAccessException {

    if (node == null) {
      return null;
    }

    String id = node.getAttribute("id");

    if (StringHelper.isEmpty(id)) {
      return null;
    }

    return getPlayerResourceText(id, context);
  }

  /**
   * Gets the value for the provide id from the properties of the current page.
   * An empty value is returned as null.
   * 
   * @param id The id of the property.
   * @param context The renderer context.
   * 
   * @return The value.
   * 
   * @throws DataAccessException
   */
  public static String getPlayerResourceText(String id, RendererContext context)
    throws DataAccessException {

    // Resource ids are looked up in the properties of the current (or default) page. The same id
    // can therefore give different text on different pages.
    String value = PlayerUtils.getProperty(getCurrentPageNameWithDefault(context),
      id, context);

    // An empty string is normalised to null, so callers only need a null check.
    if (value != null && value.length() == 0) {
      value = null;
    }

    return value;
  }

  /**
   * Gets the trimmed value of a given property key from the CPPagePlayer
   * properties.
   * 
   * @param context the renderer context.
   * @param property the key of the property to retrieve a value for.
   * 
   * @return the String value of from resources bundle.
   */
  public static String getCPPagePlayerProperty(RendererContext context, String property) {

    return PlayerUtils.getProperty("CPPagePlayer", property, context).trim();
  }

  /**
   * Renders a Program Select validation message into a new document fragment.
   * The given field is used as the user object and the message as the title of
   * the rendered component.
   * 
   * @param field The field component.
   * @param fragment The document fragment whose owner document is used.
   * @param context Renderer context.
   * @param contract The contract that will be used to render the validation
   *          message.
   * @param message The error message.
   * 
   * @return A document fragment that contains the validation message.
   * @throws DataAccessException
   * @throws ClientException
   * @throws PlugInException
   */
  public static DocumentFragment getProgramSelectValidation(Field field,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, String message)
    throws PlugInException, ClientException, DataAccessException {
    // The message renders into a new fragment that is not attached to the given fragment; only its
    // owner document is used. The caller appends the result.
    ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();
    DocumentFragment newFragment = fragment.getOwnerDocument()
      .createDocumentFragment();
    cBuilder.setStyle(context.getStyle("cw-program-select-validation"));
    cBuilder.setUserObject(field);
    cBuilder.setTitle(message);
    context.render(cBuilder.getComponent(), newFragment, contract);
    return newFragment;
  }
}
