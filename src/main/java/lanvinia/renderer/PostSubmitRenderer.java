package lanvinia.renderer;

import lanvinia.util.SecurityUtils;
import lanvinia.util.TextHelperUtil;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DocumentFragment;

/**
 * Renders the post-submission page: the title, a centred box with the confirmation code, and then
 * text obtained from a server interface call.
 */
public class PostSubmitRenderer extends AbstractComponentRenderer {

  /**
   * Server interface to call for this transaction.
   */
  private static final String SI_METHOD = "getConfirmationDetails";

  /**
   * Server interface input parameter.
   */
  private static final String SI_PARAM = "xmlData";

  /**
   * Parameter name to set in execution context for server interface call.
   */
  private static final String SI_SET_PARAM = "key$applicationID";

  /**
   * Constants for various path values.
   */
  private static final Path PATH_APPLICATION_ID = ClientPaths.PARAM_PATH
    .extendPath("applicationID");
  /**
   * The confirmation code is optional. The application ID is required.
   */
  private static final Path PATH_CONF_CODE = ClientPaths.PARAM_PATH
    .extendPath("confCode");

  @Override
  public void render(final Component component, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Get the required application ID from the request parameters.
    final Map<String, String> setParams = new HashMap<>();
    final String applicationID = context.getDataAccessor().get(
      PATH_APPLICATION_ID);
    // This fails before anything is rendered, because the server interface call needs the
    // application ID.
    if (applicationID == null) {
      throw new DataAccessException(-132000,
        new String[] { getClass()
          + ": An application ID must be specified in the request" });
    }
    // The ID reaches the server interface call through the "key$applicationID" parameter.
    setParams.put(SI_SET_PARAM, applicationID);

    // Render the title of the page.
    renderTitle(component, fragment, context, contract);
    // Render the confirmation code in a centred, boxed format.
    renderConfirmationCode(component, fragment, context, contract);
    // Call the required server interface to obtain the post-submission
    // confirmation message.

    TextHelperUtil.callServerInterface(SI_METHOD, context, setParams);
    // Render the information retrieved from the server interface call.
    renderTextInfo(component, fragment, context, contract);
  }

  /**
   * Renders the component's title
   *
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderTitle(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {
    final ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();
    cBuilder.setStyle(context.getStyle("rich-text"));
    final String componentTitle = component.getTitle();
    // The title is passed through filterACF before it is set on the builder.
    final String filteredComponentTitle = SecurityUtils
      .filterACF(componentTitle);

    cBuilder.setTitle(filteredComponentTitle);
    context.render(cBuilder.getComponent(), fragment, contract);
  }

  /**
   * Renders the confirmation code in a centre aligned box
   *
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderConfirmationCode(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {
    final ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();
    final String confCode = context.getDataAccessor().get(
      PostSubmitRenderer.PATH_CONF_CODE);

    cBuilder.setStyle(context.getStyle("center-aligned-box"));
    cBuilder.setTitle(component.getDescription());
    // A missing confirmation code renders as an empty description instead of failing.
    cBuilder.setDescription(confCode == null ? "" : confCode);
    context.render(cBuilder.getComponent(), fragment, contract);
  }

  /**
   * Renders the text information retrieved from the server
   *
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderTextInfo(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {

    // This reads data stored by the getConfirmationDetails call, so render must call this method
    // only after that call.
    final Path basePath = TextHelperUtil
      .getPath(PostSubmitRenderer.SI_PARAM);

    final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

    final ContainerBuilder cBuilder = ComponentBuilderFactory
      .createClusterBuilder();

    cBuilder.setStyle(context.getStyle("cluster-flow-layout"));

    // read the title from the server interface data and filter it
    final String title = context.getDataAccessor().get(
      basePath.extendPath(PostSubmitRenderer.ROOT_PATH, "title"));

    final String filteredTitle = SecurityUtils.filterACF(title);
    cBuilder.setTitle(filteredTitle);

    try {
      // A missing RICH_TEXT domain is rethrown as a PlugInException.
      fBuilder.setDomain(context.getDomain("RICH_TEXT"));
    } catch (final DomainException e) {
      throw new PlugInException(-121715, e, new String[] { "RICH-TEXT" });
    }
    // The title and description are read from root/title and root/description under the xmlData
    // path.
    fBuilder.setSourcePath(basePath.extendPath(PostSubmitRenderer.ROOT_PATH,
      "description"));
    cBuilder.add(fBuilder.getComponent());

    // One column with no labels, so the description is shown alone.
    cBuilder.setParameter("SHOW_LABELS", "false");
    cBuilder.setParameter("NUM_COLS", "1");
    context.render(cBuilder.getComponent(), fragment, contract);
  }

  /**
   * The root element under which the server interface result is read.
   */
  public static final String ROOT_PATH = "root";

}
