package mibelor.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CitizenImageLinkRenderer extends AbstractComponentRenderer {

  public void render(Component component, DocumentFragment documentFragment,
      RendererContext rendererContext, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // Cast the component that we know this renderer will be given to a field
    // component
    final Field field = (Field) component;

    final Document parentDocument = documentFragment.getOwnerDocument();

    // Get the source path for the data bound to this component by retrieving the
    // binding and getting the path from that binding
    final Path itemPath = field.getBinding().getSourcePath();

    /* Check whether the image is wrapped in a link or stands on its own */

    final boolean isLinkItemImagePath = rendererContext.getDataAccessor()
        .count(itemPath.extendPath("/link/image/@image")) != 0;
    // Both shapes are checked, but the link form wins when both exist. If neither exists, the
    // empty fragment below is appended and nothing visible is rendered.
    final boolean isImagePath = rendererContext.getDataAccessor()
        .count(itemPath.extendPath("/image/@image")) != 0;

    // These stay empty unless one of the image paths matched.
    String imageName = "";
    String imageAltText = "";
    if (isLinkItemImagePath) {
      imageName = rendererContext.getDataAccessor().get(itemPath.extendPath("/link/image/@image"));
      imageAltText = rendererContext.getDataAccessor()
          .get(itemPath.extendPath("/link/image/@label"));
    } else if (isImagePath) {
      imageName = rendererContext.getDataAccessor().get(itemPath.extendPath("/image/@image"));
      imageAltText = rendererContext.getDataAccessor().get(itemPath.extendPath("/image/@label"));
    }

    // Appending a DocumentFragment moves its children rather than the fragment itself, so only the
    // built nodes land in the caller's fragment.
    final DocumentFragment imageItemDocumentFragment = parentDocument.createDocumentFragment();

    // Render image with (optional) link and attach image to parent
    // DocumentFragment
    if (isLinkItemImagePath) {
      // The anchor comes from the standard link rendering. The image attributes are then
      // overwritten on the img it produced.
      renderImageWithLink(itemPath, rendererContext, parentDocument, contract,
          imageItemDocumentFragment, imageName, imageAltText);

    } else if (isImagePath) {
      imageItemDocumentFragment
          .appendChild(renderImage(imageName, imageAltText, rendererContext, parentDocument));
    }
    // Finally append the newly-created DocumentFragment instance to the parent
    // DocumentFragment
    documentFragment.appendChild(imageItemDocumentFragment);
  }

  /**
   * Writes out an image
   *
   * @param imageFile
   * @param imageLabel
   * @param context
   * @param parentDocument
   * @throws ClientException
   * @throws DataAccessException
   */
  private Element renderImage(final String imageFile, final String imageLabel,
      RendererContext context, final Document parentDocument)
      throws ClientException, DataAccessException {

    // The label serves as both alt and title, so the tooltip matches the alternative text.
    Element imageElement = parentDocument.createElement("img");
    imageElement.setAttribute("src",
        context.getApplicationResourceURI(imageFile, getLocale()));
    imageElement.setAttribute("alt", imageLabel);
    imageElement.setAttribute("title", imageLabel);
    imageElement.setAttribute("class", "imagehasnotext");
    return imageElement;
  }

  /**
   * Wraps an image in an anchor
   *
   * @param linkItemPath
   * @param rendererContext
   * @param parentDocument
   * @param contract
   * @param documentFragment
   * @param imageName
   * @param imageAltText
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private void renderImageWithLink(Path linkItemPath, RendererContext rendererContext,
      Document parentDocument, RendererContract contract, DocumentFragment documentFragment,
      String imageName, String imageAltText) throws ClientException, DataAccessException,
      PlugInException {
    FieldBuilder fieldBuilder = ComponentBuilderFactory
        .createFieldBuilder();

    DocumentFragment imageItemDocumentFragment = parentDocument.createDocumentFragment();
    // Set the path for the optional link item that is specified with this image

    fieldBuilder.setSourcePath(linkItemPath);
    // A fresh field with the item's own source path and the link style is rendered through the
    // context. A subcontract keeps its output separate from this renderer's contract.
    fieldBuilder.setStyle(rendererContext.getStyle(MibeLorConst.kLink));
    // Render this component
    rendererContext.render(fieldBuilder.getComponent(), imageItemDocumentFragment,
        contract.createSubcontract());

    // Update the image tag
    updateImageTag(imageItemDocumentFragment, rendererContext, imageName, imageAltText);

    documentFragment.appendChild(imageItemDocumentFragment);

  }

  /**
   * Updates image tag with more or less standard attributes
   *
   * @param imageItemDocumentFragment
   * @param rendererContext
   * @param imageName
   * @param imageAltText
   * @throws ClientException
   * @throws DataAccessException
   */
  private void updateImageTag(DocumentFragment imageItemDocumentFragment,
      RendererContext rendererContext, final String imageName, final String imageAltText)
      throws ClientException, DataAccessException {
    Node node = null;
    Element element;
    NodeList nodeList = imageItemDocumentFragment.getChildNodes();
    // Only top-level children are scanned. Each top-level anchor has at most its first direct img
    // child updated, because the break leaves only the inner loop. Deeper img elements are never
    // touched, and if no such anchor or img is produced, the link stays exactly as rendered.
    for (int i = 0; i < nodeList.getLength(); ++i) {
      node = nodeList.item(i);
      if ("a".equals(node.getNodeName())) {
        NodeList linkElementNodeList = node.getChildNodes();
        for (int j = 0; j < linkElementNodeList.getLength(); ++j) {
          if ("img".equals(linkElementNodeList.item(j).getNodeName())) {
            element = (Element) linkElementNodeList.item(j);
            // These attributes mirror renderImage, so linked and unlinked images carry the same
            // src resolution, alt, title and class.
            element.setAttribute("src",
                rendererContext.getApplicationResourceURI(imageName, getLocale()));
            element.setAttribute("alt", imageAltText);
            element.setAttribute("title", imageAltText);
            element.setAttribute("class", "imagehasnotext");
            break;
          }
        }
      }
    }
  }
}
