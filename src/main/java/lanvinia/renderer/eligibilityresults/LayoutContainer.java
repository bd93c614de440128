package lanvinia.renderer.eligibilityresults;

import lanvinia.renderer.builder.ContentPaneBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.ClientWidgetHelper;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.widget.render.infrastructure.AbstractComponentRenderer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer for Eligibility Results ContentPage. The layout is defined in
 * the renderer. The child components are rendered first and then placed into
 * the layout. The ContentPage consists of various panels, on top a context
 * bar, in the middle the content panel with the result list and at the bottom
 * a background panel.
 *
 */
public class LayoutContainer extends AbstractComponentRenderer {

  public final void render(final Component component,
    final DocumentFragment documentFragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Child fragments come from this same document, so their nodes can be appended into the layout
    // without importing them.
    Document parentDocument = documentFragment.getOwnerDocument();

    Container container = (Container) component;

    // render each component child and put this in map keyed by its ID
    Map<String, Node> panels = new HashMap<>();

    for (Component child : container.getComponents()) {

      // Create empty fragment for the child
      DocumentFragment panel = parentDocument.createDocumentFragment();

      // Each child renders into its own empty fragment under a fresh subcontract.
      context.render(child, panel, contract.createSubcontract());

      // layout looks panels up by fixed component IDs; a child with a repeated ID replaces the
      // earlier panel.
      panels.put(child.getID(), panel);
    }

    // get motivationID path value
    String motivationID = context.getDataAccessor().get(
      ClientPaths.PARAM_PATH.extendPath(new String[] {"motivationID"}));

    // motivationID may be absent; encodeParam writes null as text.
    layout(context, parentDocument, documentFragment, panels, motivationID);
  }

  /**
   * Layout the eligibility result page.
   *
   * @param context
   * The renderer context.
   * @param parentDocument
   * The current fragment's owner document
   * @param documentFragment
   * The document fragment to add the layout components to
   * @param panels
   * The rendered panels to be located into the layout.
   * @param motivationID
   * The motivation ID passed to the context page.
   * @throws DataAccessException
   */
  public void layout(final RendererContext context,
    final Document parentDocument, final DocumentFragment documentFragment,
    final Map<String, Node> panels, final String motivationID)
    throws DataAccessException {

    // div for main layout
    Element mainLayout = parentDocument.createElement("div");
    mainLayout.setAttribute("id", "eligibility-main-layout");
    mainLayout.setAttribute("class",
      "cw-eligibility-result cw-eligibility-results-main-layout");
    // BorderContainer places children by their region attribute: top for the context bar, center
    // for the content and bottom for the background panel.
    mainLayout.setAttribute("dojoType", "dijit.layout.BorderContainer");
    mainLayout.setAttribute("gutters", "false");
    mainLayout.setAttribute("role", "main");
    mainLayout.setAttribute("aria-label", "Layout");

    // add div to the fragment
    documentFragment.appendChild(mainLayout);

    // div for the context bar
    ContentPaneBuilder contextBar = RendererBuilderFactoryImpl.instance()
      .createContentPaneBuilder();
    contextBar.id("cw-eligibility-results-context-bar");
    contextBar.className("cw-eligibility-results-context-bar");
    // region top
    contextBar.addAttribute("region", "top");
    // set href for context page
    contextBar.addAttribute("onShow", "this.href = "
      + "'LanviNia_contextPage.do?motivationID="
      + encodeParam(motivationID)
      + "&o3ctx=" + ClientWidgetHelper.getO3Ctx(context) + "'");
    contextBar.addAttribute("aria-label", "Context Bar");
    // add top level panel panel to the div
    contextBar
      .container(panels.get("cw-eligibility-results-context-panel"));
    mainLayout.appendChild(contextBar.build());

    // div for content div
    Element contentDiv = parentDocument.createElement("div");
    contentDiv.setAttribute("id", "eligibility-content");
    contentDiv.setAttribute("class",
      "cw-eligibility-result-content cw-content");
    // A BorderContainer needs one center region; this pane fills it.
    contentDiv.setAttribute("region", "center");
    contentDiv.setAttribute("dojoType", "dijit.layout.ContentPane");
    contentDiv.setAttribute("aria-label", "Content");

    // add content div into the tree
    mainLayout.appendChild(contentDiv);

    // div for program panel
    Element programsDiv = parentDocument.createElement("div");
    programsDiv.setAttribute("id", "programs-div");
    contentDiv.appendChild(programsDiv);

    // add program panel into div
    programsDiv.appendChild(
      panels.get("cw-eligibility-results-content-panel"));

    // Background panel
    ContentPaneBuilder panel = RendererBuilderFactoryImpl.instance()
      .createContentPaneBuilder();
    panel.id("background-panel");
    panel.className("cw-background-panel");
    panel.className("cw-eligibility-results-background-panel");
    // place into bottom position in layout
    panel.addAttribute("region", "bottom");
    panel.addAttribute("aria-label", "Background Panel");
    // This panel gets no container node to take the document from, so it is set directly.
    panel.document(documentFragment.getOwnerDocument());
    mainLayout.appendChild(panel.build());
  }

  /**
   * URL-encodes a request parameter value so it cannot break out of the
   * generated script string.
   */
  private static String encodeParam(final String value) {

    try {
      // A null value becomes the text "null". Example: "a b'c" encodes to "a+b%27c", so no quote
      // reaches the single-quoted href in onShow.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform supports UTF-8, so this is not expected to be reached.
      throw new IllegalStateException(e);
    }
  }
}
