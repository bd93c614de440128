/*
 * Builds the collapsible title pane for one eligibility category from the category XML in the
 * model's source document. render reads the category id, primary flag, help text and title into
 * the model under the four keys, and createCategoryPanel reads them back, so render (or an
 * equivalent set of model.set calls) must come first. The pane gets an actions region that loads
 * its content by URL, a closable help pane, and one nested component per result element. Each
 * result is rendered from its own document, which also holds the shared motivation node and a
 * primary marker. createCategoryActions builds anchor menu items from the same actions XML but is
 * not called by the other methods here.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.renderer.builder.ContentPaneBuilder;
import lanvinia.renderer.builder.ControlPaneAction;
import lanvinia.renderer.builder.ControlPaneDecorator;
import lanvinia.renderer.builder.TitlePaneBuilder;
import lanvinia.renderer.builder.impl.RendererBuilderFactoryImpl;
import lanvinia.util.ClientWidgetHelper;
import lanvinia.util.DOMReader;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategoryPanelHelper implements RendererHelper<Node> {

  /**
   * Model keys shared by render and the create methods; the values stored under them are the only
   * data passed between those steps.
   */
  protected final static String kCategoryID = "categoryID"; //$NON-NLS-1$

  protected final static String kIsPrimary = "isPrimary"; //$NON-NLS-1$

  protected final static String kHelpText = "helpText"; //$NON-NLS-1$

  protected final static String kTitle = "title"; //$NON-NLS-1$

  @Override
  public Node render(final RendererContext context, final RendererModel model)
  throws ClientException, DataAccessException, PlugInException {
    Document xmlDataDocument = model.getSourceDocument();

    // The descendant path //category matches a category element anywhere in the document, unlike
    // the absolute /root/category paths used by the other methods.
    model.set(kCategoryID, DOMReader.string(xmlDataDocument, "//category/@categoryid")); //$NON-NLS-1$
    // Stored for the cast at the isPrimary check below, which needs a non-null Boolean under this
    // key.
    model.set(kIsPrimary, DOMReader.booleanValue(xmlDataDocument, "//category/@isPrimary")); //$NON-NLS-1$
    model.set(kHelpText, DOMReader.string(xmlDataDocument, "//category/helpMeDecide/text()")); //$NON-NLS-1$

    model.set(kTitle, DOMReader.string(xmlDataDocument, "//category/title/text()")); //$NON-NLS-1$

    return createCategoryPanel(model);
  }

  public Element createCategoryPanel(final RendererModel model)
  throws ClientException, DataAccessException, PlugInException {
    // May be null when the source has no /root/category/actions element, and that null is passed
    // on to builder.actionNode.
    final Element actionsDiv = createActions(model);
    final Element helpDiv = createHelp(model);
    // Label text for the help control, looked up by bundle name and key using the model's context.
    final String labelHelp = PlayerUtils.getProperty(
      "MotivationResults", "motivationresults.display.category.help", //$NON-NLS-1$ //$NON-NLS-2$
      model.getContext());
    final String title = (String)model.get(kTitle);

    final TitlePaneBuilder builder =
      RendererBuilderFactoryImpl.instance().createTitlePaneBuilder();
    // Client id built from the category id, e.g. category id 42 gives "program-panel-42".
    builder.id("program-panel-" + model.get(kCategoryID)); //$NON-NLS-1$
    // In bidi mode the title is passed through BidiUtils.addEmbedingUCC before the builder sees
    // it; the same choice is made for help text and action titles.
    if(!BidiUtils.isBidi()){
      builder.title(title);
    } else {
      builder.title(BidiUtils.addEmbedingUCC(title));
    }
    builder.className("cw-category"); //$NON-NLS-1$
    builder.actionNode(actionsDiv);
    builder.helpNode(helpDiv);
    builder.labelHelp(labelHelp);

    // Primary categories get the extra class name cw-primary, passed after cw-category.
    if (((Boolean)model.get(kIsPrimary)).booleanValue()) {
      builder.className("cw-primary"); //$NON-NLS-1$
    }

    // The fragment is created from the owner document so the result panels can be appended to it
    // and then handed to the builder as one container.
    final DocumentFragment programs =
      model.getOwnerDocument().createDocumentFragment();
    for (final Node programPanel : createProgramPanels(model)) {
      programs.appendChild(programPanel);
    }
    builder.container(programs);

    return builder.build();

  }

  /**
   * Builds the help div from the stored help text, wraps it in a content pane, and decorates that
   * pane with a "Close" action; the decorator's built element is what the title pane receives as
   * its help node.
   */
  protected Element createHelp(final RendererModel model) {
    final Element helpDiv = model.getOwnerDocument().createElement("div"); //$NON-NLS-1$
    helpDiv.setAttribute("class", "cw-category-help"); //$NON-NLS-1$ //$NON-NLS-2$
    helpDiv.appendChild(model.getOwnerDocument().createComment(
      "title pane help")); //$NON-NLS-1$
    if(!BidiUtils.isBidi()){
      helpDiv.setTextContent((String)model.get(kHelpText));
    } else {
      helpDiv.setTextContent(BidiUtils.addEmbedingUCC((String)model.get(kHelpText)));
    }

    final ContentPaneBuilder pane =
      RendererBuilderFactoryImpl.instance().createContentPaneBuilder();
    pane.container(helpDiv);
    final ControlPaneDecorator decorator =
      RendererBuilderFactoryImpl.instance().createControlPaneDecorator(pane);
    decorator.addAction(new ControlPaneAction(
      "Close", true)); //$NON-NLS-1$

    return decorator.build();
  }

  /**
   * Returns null when the actions node is absent or the XPath lookup fails (the exception is
   * logged and the nodes stay null). Otherwise returns a div that the client fetches from the
   * actions page URL.
   */
  protected Element createActions(final RendererModel model)
  throws ClientException, DataAccessException, PlugInException {

    Node actionsNode = null;
    Node motivationNode = null;
    try {
      actionsNode = XmlTools.getXMLNode("/root/category/actions", model.getSourceDocument()); //$NON-NLS-1$
      motivationNode = XmlTools.getXMLNode("/root/motivation", model.getSourceDocument()); //$NON-NLS-1$
    } catch (final XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    if (actionsNode == null) {
      return null;
    }

    // Example: motivation id M1 and category id 42 give
    // "LanviNia_categoryActionsPage.do?motivationID=M1&categoryID=42&o3ctx=" followed by the
    // context value from ClientWidgetHelper.
    final String actionPanel =
      "LanviNia_categoryActionsPage.do?" + "motivationID=" //$NON-NLS-1$ //$NON-NLS-2$
      + XmlTools.getAttributeValue(motivationNode, "id") + "&" + //$NON-NLS-1$ //$NON-NLS-2$
      "categoryID=" + model.get(kCategoryID) + "&" + "o3ctx=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      + ClientWidgetHelper.getO3Ctx(model.getContext());
    final Element panel =
      model.getOwnerDocument().createElement("div");//$NON-NLS-1$
    panel.setAttribute("id", //$NON-NLS-1$
      "cw-eligibility-results-actions-" + model.get(kCategoryID)); //$NON-NLS-1$
    panel.setAttribute("class", "cw-title-pane-actions"); //$NON-NLS-1$ //$NON-NLS-2$
    // The region and dojoType attributes are read by the Dojo parser on the client, which turns
    // this div into a ContentPane that loads href.
    panel.setAttribute("region", "bottom"); //$NON-NLS-1$ //$NON-NLS-2$
    panel.setAttribute("dojoType", "dijit.layout.ContentPane"); //$NON-NLS-1$ //$NON-NLS-2$
    panel.setAttribute("href", actionPanel); //$NON-NLS-1$

    return panel;
  }

  /**
   * Returns one anchor element per /root/category/actions/action, in document order; the list is
   * empty when there are no action elements.
   */
  public List<Element> createCategoryActions(final RendererModel model)
  throws DataAccessException {

    final List<Element> categoryActionNodes = new ArrayList<Element>();

    NodeList actionsNodeList = null;
    try {
      final Document document = model.getSourceDocument();
      actionsNodeList =
        XmlTools.getXMLNodeList("/root/category/actions/action", document); //$NON-NLS-1$
    } catch (final XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    for (int i = 0; i < actionsNodeList.getLength(); i++) {
      final Node action = actionsNodeList.item(i);

      Node actionUrlNode = null;
      Node actionTitleNode = null;
      final String actionID = XmlTools.getAttributeValue(action, "actionID"); //$NON-NLS-1$
      try {
        final Document document = model.getSourceDocument();
        // XPath positions start at 1, so loop index i selects action[i + 1]; for example, i = 0
        // reads action[1]/url and action[1]/title.
        actionUrlNode =
          XmlTools.getXMLNode("/root/category/actions/action[" //$NON-NLS-1$
            + (i + 1) + "]/url", document); //$NON-NLS-1$
        actionTitleNode =
          XmlTools.getXMLNode("/root/category/actions/action[" //$NON-NLS-1$
            + (i + 1) + "]/title", document); //$NON-NLS-1$
      } catch (final XPathExpressionException e) {
        // Unlike the list lookup above, an XPath failure here is rethrown unchecked instead of
        // logged.
        throw new RuntimeException(e);
      }
      final String href = XmlTools.getAttributeValue(actionUrlNode, "href"); //$NON-NLS-1$
      final String actionTitle = actionTitleNode.getTextContent();

      final Element actionDiv =
        model.getOwnerDocument().createElement("a");//$NON-NLS-1$
      actionDiv.setAttribute("class", "cw-title-pane-actions-menu-item");//$NON-NLS-1$ //$NON-NLS-2$
      // Example: actionID a1 and href x.do give cw.eligibilityResult.categoryMenuAction('a1',
      // 'x.do', 'title','test');
      actionDiv.setAttribute("onClick", //$NON-NLS-1$
        "cw.eligibilityResult.categoryMenuAction('" //$NON-NLS-1$
        + actionID + "', '" //$NON-NLS-1$ //$NON-NLS-2$
        + href + "', '" //$NON-NLS-1$
        + "title" + "','" + "test" + "');"); //$NON-NLS-1$ //$NON-NLS-2$

      if (!BidiUtils.isBidi()) {
        actionDiv.appendChild(model.getOwnerDocument().createTextNode(actionTitle));
      } else {
        actionDiv.appendChild(model.getOwnerDocument()
            .createTextNode(BidiUtils.addEmbedingUCC(actionTitle)));
      }

      categoryActionNodes.add(actionDiv);
    }

    return categoryActionNodes;
  }

  /**
   * Renders each /root/category/results/result as its own component and returns them in document
   * order; createCategoryPanel appends them into the title pane's container.
   */
  public List<Node> createProgramPanels(final RendererModel model)
  throws PlugInException, ClientException, DataAccessException {
    NodeList resultsNodeList = null;
    Node motivationNode = null;
    Node categoryNode = null;
    try {
      resultsNodeList =
        XmlTools.getXMLNodeList("/root/category/results/result", model.getSourceDocument()); //$NON-NLS-1$
      motivationNode = XmlTools.getXMLNode("/root/motivation", model.getSourceDocument()); //$NON-NLS-1$
      categoryNode = XmlTools.getXMLNode("/root/category", model.getSourceDocument()); //$NON-NLS-1$
    } catch (final XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    final List<Node> programPanels = new ArrayList<Node>();
    for (int i = 0; i < resultsNodeList.getLength(); i++) {
      Node programPanel = null;
      // Each result is rendered from its own document, so the component sees only this result plus
      // the nodes appended below.
      final Document resultRendererDocument =
        XmlTools.createNewDocumentImportNode(resultsNodeList.item(i));

      XmlTools.importNodeAppendToRoot(motivationNode, resultRendererDocument);

      // Carries the category's isPrimary attribute into the result document, because the category
      // node itself is not copied there.
      final Element primaryElementNode =
        resultRendererDocument.createElement("primary"); //$NON-NLS-1$
      primaryElementNode.setAttribute("isPrimary", //$NON-NLS-1$
        XmlTools.getAttributeValue(categoryNode, "isPrimary")); //$NON-NLS-1$

      XmlTools.importNodeAppendToRoot(primaryElementNode, resultRendererDocument);
      // All results share the style name cw-eligibility-results-result-panel; the component is
      // built against the model's fragment, context and contract.
      programPanel =
        EligibilityResultsHelper.createComponent(model.getDocumentFragment(),
          model.getContext(), model.getContract(),
          "cw-eligibility-results-result-panel", resultRendererDocument); //$NON-NLS-1$

      programPanels.add(programPanel);
    }
    return programPanels;
  }

}
