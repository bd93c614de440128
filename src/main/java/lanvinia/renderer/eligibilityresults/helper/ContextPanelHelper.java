/*
 * Builds the context bar div, which holds up to three sub-panels in a fixed order: summary,
 * household members, then my items. Each sub-panel reads its section under /root/context. It
 * copies that section, together with the motivation node, into a fresh document and renders it
 * through EligibilityResultsHelper.createComponent. The result is wrapped in a div with a fixed
 * class name. The summary and my-items panels are skipped when their section is missing; the
 * household panel is appended without that check. Rendering exceptions inside a sub-panel are
 * logged as warnings, and its wrapper div is still appended, possibly empty.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.DOMReader;
import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ContextPanelHelper class builds the context panel for the eligibility result
 * output
 *
 */
public class ContextPanelHelper implements RendererHelper<Node> {

  /*
   * (non-Javadoc)
   *
   * @see
   * lanvinia.util.RendererHelper#render(norvora.util.client.view.RendererContext
   * , lanvinia.util.RendererModel)
   */
  @Override
  public Node render(final RendererContext context, final RendererModel model)
  throws DataAccessException {

    // Every element is created from the owner document so it can be inserted into the rendered
    // output.
    final Document parentDocument = model.getOwnerDocument();

    // The order of the append calls below sets the order of the sub-panels inside this div.
    final Element contextBarDiv = parentDocument.createElement("div");
    contextBarDiv.setAttribute("class",
      "cw-eligibility-results-context-bar-panel");

    // /////////////////////////////
    // Render Summary Panel
    // /////////////////////////////
    appendSummaryPanel(model, contextBarDiv);
    // /////////////////////////////
    // Render HouseHold Panel
    // /////////////////////////////
    appendHouseholdPanel(model, contextBarDiv);
    // /////////////////////////////

    // /////////////////////////////
    // Render MyItems Panel
    // /////////////////////////////
    appendMyItemsPanel(model, contextBarDiv);
    // /////////////////////////////

    return contextBarDiv;
  }

  /**
   * Adds the summary sub-panel only when /root/context/summarypanel exists.
   */
  private void appendSummaryPanel(final RendererModel model,
    final Element contextBarDiv) throws DataAccessException {
    final Node summaryPanelNode =
      DOMReader.node(model.getSourceDocument(), "/root/context/summarypanel");

    final Node motivationNode =
      DOMReader.node(model.getSourceDocument(), "/root/motivation");

    if (summaryPanelNode != null) {
      // The style attribute only selects the component style; the wrapper div's class is fixed
      // further down. For example, style="compact" passes "compact" to createComponent, but the
      // wrapper keeps cw-eligibility-results-summary-panel.
      String summaryPanelStyle =
        XmlTools.getAttributeValue(summaryPanelNode, "style");
      if (summaryPanelStyle == null) {
        summaryPanelStyle = "cw-eligibility-results-summary-panel";
      }

      final Element summaryPanel =
        model.getOwnerDocument().createElement("div");
      // Each of the four checked exceptions from copying or rendering is caught and logged, so one
      // failed panel does not stop the rest of the context bar.
      try {
        final Document summaryPanelDocument =
          XmlTools.createNewDocumentImportNode(summaryPanelNode);
        XmlTools.importNodeAppendToRoot(motivationNode, summaryPanelDocument);
        summaryPanel.appendChild(EligibilityResultsHelper.createComponent(
          model.getDocumentFragment(), model.getContext(),
          model.getContract(), summaryPanelStyle, summaryPanelDocument));
      } catch (final DataAccessException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final DOMException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final PlugInException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final ClientException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      }

      // Set after the try block, so the wrapper gets its class even when rendering failed.
      summaryPanel.setAttribute("class",
        "cw-eligibility-results-summary-panel");
      contextBarDiv.appendChild(summaryPanel);
    }
  }

  /**
   * Adds the my-items sub-panel only when /root/context/myitems exists. It is appended last, after
   * the household panel.
   */
  private void appendMyItemsPanel(final RendererModel model,
    final Element contextBarDiv) throws DataAccessException {
    final Node myItemsNode =
      DOMReader.node(model.getSourceDocument(), "/root/context/myitems");

    final Node motivationNode =
      DOMReader.node(model.getSourceDocument(), "/root/motivation");

    if (myItemsNode != null) {
      String myitemsStyle =
        XmlTools.getAttributeValue(myItemsNode, "style");
      // Default component style used when the myitems element has no style attribute.
      if (myitemsStyle == null) {
        myitemsStyle = "cw-eligibility-results-my-items";
      }

      final Element myItems = model.getOwnerDocument().createElement("div");
      try {
        final Document myItemsDocument =
          XmlTools.createNewDocumentImportNode(myItemsNode);
        XmlTools.importNodeAppendToRoot(motivationNode, myItemsDocument);
        myItems.appendChild(EligibilityResultsHelper.createComponent(
          model.getDocumentFragment(), model.getContext(),
          model.getContract(), myitemsStyle, myItemsDocument));
      } catch (final DataAccessException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final DOMException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final PlugInException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      } catch (final ClientException e) {
        Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
      }
      // The wrapper class is fixed regardless of the style attribute, and it is set even after a
      // logged failure.
      myItems.setAttribute("class", "cw-eligibility-results-my-items");
      contextBarDiv.appendChild(myItems);
    }
  }

  /**
   * Adds the household members sub-panel, appended between the summary and my-items panels. Unlike
   * the other two, it does not check whether /root/context/householdmembers exists before reading
   * its style and copying it.
   */
  private void appendHouseholdPanel(final RendererModel model,
    final Element contextBarDiv) throws DataAccessException {
    final Node householdMembersNode = DOMReader.node(model
      .getSourceDocument(), "/root/context/householdmembers");

    final Node motivationNode =
      DOMReader.node(model.getSourceDocument(), "/root/motivation");

    String householdmembersStyle =
      XmlTools.getAttributeValue(householdMembersNode, "style");
    // Falls back to cw-eligibility-results-household-members when no style attribute is present.
    if (householdmembersStyle == null) {
      householdmembersStyle =
        "cw-eligibility-results-household-members";
    }

    final Element houseHoldMembersPanel =
      model.getOwnerDocument().createElement("div");
    // Failures while copying or rendering are logged as warnings, leaving the wrapper div empty.
    try {
      final Document householdMembersDocument =
        XmlTools.createNewDocumentImportNode(householdMembersNode);
      XmlTools.importNodeAppendToRoot(motivationNode,
        householdMembersDocument);
      houseHoldMembersPanel.appendChild(EligibilityResultsHelper
        .createComponent(model.getDocumentFragment(),
          model.getContext(), model.getContract(), householdmembersStyle,
          householdMembersDocument));
    } catch (final DataAccessException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    } catch (final DOMException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    } catch (final PlugInException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    } catch (final ClientException e) {
      Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
    }
    // Set after the try block, so the class is applied even when rendering failed.
    houseHoldMembersPanel.setAttribute("class",
    "cw-eligibility-results-household-members");

    contextBarDiv.appendChild(houseHoldMembersPanel);
  }

}
