/*
 * Renders every category under /root/results/categories as a separate component and collects them
 * in one fragment of the owner document. Each category node is copied into a fresh document
 * together with the shared motivation node. That document goes to
 * EligibilityResultsHelper.createComponent with the category's style attribute, or a default style
 * name when the attribute is absent.
 */
package lanvinia.renderer.eligibilityresults.helper;

import lanvinia.util.RendererHelper;
import lanvinia.util.RendererModel;
import lanvinia.util.XmlTools;

import norvora.util.client.ClientException;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ContentPanelHelper class that builds the content panel for the eligibility result output
 *
 */
public class ContentPanelHelper implements RendererHelper<Node> {

  /*
   * (non-Javadoc)
   *
   * @see
   * lanvinia.util.RendererHelper#render(norvora.util.client.view.RendererContext
   * , lanvinia.util.RendererModel)
   */
  @Override
  public Node render(final RendererContext context,
    final RendererModel model)
  throws DataAccessException, PlugInException, ClientException {

    // XPath failures are only logged, which leaves categoryList null before the loop.
    final Document xmlDataDocument = model.getSourceDocument();
    NodeList categoryList = null;
    Node motivationNode = null;
    final DocumentFragment fragment =
      model.getOwnerDocument().createDocumentFragment();
    try {
      categoryList =
        XmlTools.getXMLNodeList("/root/results/categories/category",
          xmlDataDocument);
      motivationNode =
        XmlTools.getXMLNode("/root/motivation", xmlDataDocument);
    } catch (final XPathExpressionException e) {
      EligibilityResultsHelper.logEligibilityResultsException(e);
    }

    for (int i = 0; i < categoryList.getLength(); i++) {

      final Node categoryNode = categoryList.item(i);
      // content pane for category/category providers

      String categoryStyle =
        XmlTools.getAttributeValue(categoryNode, "style");
      // Example: style="compact" uses "compact"; a category without the attribute uses
      // cw-eligibility-results-category-panel.
      if (categoryStyle == null) {
        categoryStyle = "cw-eligibility-results-category-panel";
      }

      final Document categoryDocument =
        XmlTools.createNewDocumentImportNode(categoryNode);
      // The same motivation node is appended to every category's document, so each category
      // renderer can read the motivation alongside its category.
      XmlTools.importNodeAppendToRoot(motivationNode, categoryDocument);
      fragment.appendChild(EligibilityResultsHelper.createComponent(
        model.getDocumentFragment(), model.getContext(),
        model.getContract(), categoryStyle, categoryDocument));
    }
    // Holds one component per category in source order; it is empty when there are no category
    // elements.
    return fragment;
  }
}
