/*
 * Renders the campaign panel, in the owner document of the given fragment, as a div holding one
 * layout div for each advice item found under the component's bound source path. render counts the
 * items and, for each, calls getCampaignItem, which wraps the fragment built by
 * getCampaignMessage. That method first renders at most one image-bearing child of the item, then
 * renders each child that has no image, either as a restyled link or as filtered rich text. Each
 * rendered image or link fragment is serialized to a string and parsed back into a single node
 * imported into the owner document, after its class attribute is rewritten.
 */
package mibelor.renderer;

import lanvinia.util.SecurityUtils;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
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
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CitizenHomeCampaignPanelRenderer extends AbstractComponentRenderer {

  private static final String kCampaignPanelCaption = "mibelor.campaign.caption";

  public void render(final Component component, final DocumentFragment documentFragment,
      final RendererContext context, final RendererContract contract) throws ClientException,
      DataAccessException, PlugInException {

    final Field field = (Field) component;
    final Document parentDocument = documentFragment.getOwnerDocument();

    final Element campaignElement = parentDocument.createElement("div");
    campaignElement.setAttribute("class", "campaigndiv layoutstyle");
    // The empty comment gives the outer div a child node even when the item count is zero.
    final Comment comment = parentDocument.createComment("");
    campaignElement.appendChild(comment);

    final Element campaignCaptionDiv = parentDocument.createElement("div");
    campaignCaptionDiv.setAttribute("class", "panelcaptiondiv");
    String campaignCaptionText = PlayerUtils.getProperty(MibeLorConst.kMibeLorHomePropertyFile,
      kCampaignPanelCaption, context);

    // When bidi is on, BidiUtils adds embedding control characters to the caption text before it
    // is set.
    if (BidiUtils.isBidi()) {
      campaignCaptionText = BidiUtils.addEmbedingUCC(campaignCaptionText);
    }
    final Element campaignCaption = parentDocument.createElement("h4");
    campaignCaption.setAttribute("class", "citizenhomelayouttitle");
    campaignCaption.setTextContent(campaignCaptionText);
    campaignCaptionDiv.appendChild(campaignCaption);

    final Path campaignItemsPath = field.getBinding().getSourcePath()
      .extendPath(new String[] {"/advice/item[]" });

    // Item indexes run from 1 to this count, so a count of 0 leaves the outer div holding only the
    // comment node.
    final int numCampaigns = context.getDataAccessor().count(campaignItemsPath);

    for (int i = 1; i <= numCampaigns; i++) {
      final Element campaignContentElement = parentDocument.createElement("div");
      campaignContentElement.setAttribute("class", "layoutcontentdiv");
      campaignElement.appendChild(campaignContentElement);
      // Builds the path to item i, for example the third advice item when i is 3.
      final Path campaignItemPath = campaignItemsPath.applyIndex(0, i, true);
      try {
        final Element campaignItemContent = getCampaignItem(context, campaignItemPath,
          documentFragment, contract, i);
        campaignContentElement.appendChild(campaignItemContent);
      } catch (final TransformerException e) {
        throw new ClientException(-121810, e);
      } catch (DOMException e) {
        throw new ClientException(-121810, e);
      }
    }
    documentFragment.appendChild(campaignElement);
  }

  /**
   * The count parameter is the 1-based item index and is passed on to getCampaignMessage, which
   * uses its parity to pick the image style class.
   */
  private Element getCampaignItem(final RendererContext context, final Path campaignItemPath,
      final DocumentFragment documentFragment, final RendererContract contract,
      final int campaignCount) throws ClientException, DataAccessException, PlugInException,
      TransformerException {

    final Document parentDocument = documentFragment.getOwnerDocument();
    final Element campaignContent = parentDocument.createElement("div");
    campaignContent.setAttribute("class", "campaigncontent");
    campaignContent.appendChild(getCampaignMessage(context, campaignItemPath, documentFragment,
      contract, campaignCount));
    return campaignContent;

  }

  /**
   * Reports whether the given child path has an image attribute, either under link/image or
   * directly under image. Each check counts matches, and any nonzero count means true.
   */
  private boolean isImageExist(final RendererContext context, final Path itemPath)
      throws DataAccessException {
    final boolean isLinkImageExists = context.getDataAccessor().count(
      itemPath.extendPath(new String[] {"/link/image/@image" })) != 0;
    final boolean isImageElementExists = context.getDataAccessor().count(
      itemPath.extendPath(new String[] {"/image/@image" })) != 0;

    return isLinkImageExists || isImageElementExists;

  }

  /**
   * Scans every child of the item in order and stops at the first child whose value is not the
   * empty string. An item with no children yields false.
   */
  private boolean isDisplayTextExists(final RendererContext rendererContext,
      final Path campaignItemPath) throws DataAccessException {
    final int campaignItemElementCount = rendererContext.getDataAccessor().count(
      campaignItemPath.extendPath(new String[] {MibeLorConst.kXPathWildCard }));
    boolean isTextExist = false;
    for (int i = 1; i <= campaignItemElementCount; i++) {
      final Path displayTextPath = campaignItemPath.extendPath(new String[] {MibeLorConst.kXPathWildCardFilter })
        .applyIndex(0, i, true);
      if (!"".equals(rendererContext.getDataAccessor().get(displayTextPath))) {
        isTextExist = true;
        break;

      }
    }
    return isTextExist;

  }

  /**
   * Builds the inner content of one item in two passes over its children. The first pass runs only
   * when the item has an image attribute under images/image or linkItem/link/image. The second
   * pass renders each child that has no image.
   */
  private DocumentFragment getCampaignMessage(final RendererContext rendererContext,
      final Path campaignItemPath, final DocumentFragment documentFragment,
      final RendererContract contract, final int campaignCount) throws DataAccessException,
      PlugInException, ClientException, TransformerException {
    final Document parentDocument = documentFragment.getOwnerDocument();
    final DocumentFragment campaignItemDocumentFragment = parentDocument.createDocumentFragment();

    final int campaignItemElementCount = rendererContext.getDataAccessor().count(
      campaignItemPath.extendPath(new String[] {MibeLorConst.kXPathWildCard }));

    final FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();

    // This item-level test looks at images/image and linkItem/link/image from the item path, while
    // the per-child isImageExist looks at image and link/image from each child path.
    boolean isImageExist = rendererContext.getDataAccessor()
      .count(campaignItemPath.extendPath(new String[] {"/images/image/@image" })) != 0 ||
        rendererContext.getDataAccessor().count(
          campaignItemPath.extendPath(new String[] {"/linkItem/link/image/@image" })) != 0;

    if (isImageExist) {

      for (int i = 1; i <= campaignItemElementCount; i++) {
        final Path itemPath = campaignItemPath.extendPath(new String[] {MibeLorConst.kXPathWildCardFilter }).applyIndex(0, i,
          true);

        if (isImageExist(rendererContext, itemPath)) {
          fieldBuilder.setSourcePath(itemPath);
          fieldBuilder.setStyle(rendererContext.getStyle(MibeLorConst.kCitizenImageLinkStyleConfig));

          final DocumentFragment imageFragment = parentDocument.createDocumentFragment();
          rendererContext.render(fieldBuilder.getComponent(), imageFragment,
            contract.createSubcontract());

          // The image class depends on the item's position. For example, item 2 gets imagehastext
          // and item 3 gets imagehastextleft.
          if (isDisplayTextExists(rendererContext, campaignItemPath) && isImageExist) {

            if (campaignCount % 2 == 0) {
              changeImageStyle(imageFragment, "imagehastext", "img");
            } else {
              changeImageStyle(imageFragment, "imagehastextleft", "img");
            }
          }
          // The rendered fragment goes through a string and is parsed back, so it must serialize
          // to exactly one root element. Several top-level nodes would make the parse fail with a
          // ClientException.
          final Node campaignItemNode = convertToNode(
            getStringFromDocumentFragment(imageFragment), documentFragment);

          campaignItemDocumentFragment.appendChild(campaignItemNode);
          // Only the first child with an image is rendered, so an item contributes at most one
          // image.
          break;

        }
      }
    }

    for (int i = 1; i <= campaignItemElementCount; i++) {
      final Path itemPath = campaignItemPath.extendPath(new String[] {MibeLorConst.kXPathWildCardFilter }).applyIndex(0, i,
        true);

      final boolean isLink = (rendererContext.getDataAccessor().count(
        itemPath.extendPath(new String[] {MibeLorConst.kLinkFilter })) != 0);

      // Children with an image were handled by the first pass and are skipped here.
      if (!isImageExist(rendererContext, itemPath)) {
        if (isLink) {
          fieldBuilder.setSourcePath(itemPath);
          // Links are rendered with the configured link style, and their class is then replaced
          // with textcolorlink.
          fieldBuilder.setStyle(rendererContext.getStyle(MibeLorConst.kLink));

          final DocumentFragment linkFragment = parentDocument.createDocumentFragment();
          rendererContext.render(fieldBuilder.getComponent(), linkFragment,
            contract.createSubcontract());

          changeLinkStyle(linkFragment, "textcolorlink");

          final Node campaignItemNode = convertToNode(getStringFromDocumentFragment(linkFragment),
            documentFragment);

          campaignItemDocumentFragment.appendChild(campaignItemNode);
        } else if (!isImageExist(rendererContext, itemPath)) {

          final String itemText = rendererContext.getDataAccessor().get(itemPath);
          // Plain child text is filtered through SecurityUtils before it is handed to the rich
          // text renderer.
          final String filteredContent = SecurityUtils.filterACF(itemText);

          RendererUtil.richTextRenderer(filteredContent, campaignItemDocumentFragment,
            rendererContext, contract);
        }
      }
    }
    return campaignItemDocumentFragment;
  }

  /**
   * Converts the passed in string (which should contain a single root node) to a node containing
   * the root node of the converted string.
   *
   */
  private Node convertToNode(final String campaignItemText, final DocumentFragment documentFragment)
      throws ClientException {

    // The parsed root element belongs to the parser's own document. importNode deep-copies it into
    // the target document, because DOM appendChild rejects a node owned by a different document.
    Node fragmentNode = null;
    final DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
    try {
      fragmentNode = builder.parse(new InputSource(new StringReader(campaignItemText)))
        .getDocumentElement();

      final Document doc = documentFragment.getOwnerDocument();
      fragmentNode = doc.importNode(fragmentNode, true);
      return fragmentNode;

    } catch (final SAXException e) {
      // ClientException wraps and rethrows this exception.
      throw new ClientException(-121810, e);
    } catch (final IOException e) {
      // ClientException wraps and rethrows this exception.
      throw new ClientException(-121810, e);
    }
  }

  /**
   * Convert a document fragment into a string.
   *
   */
  private String getStringFromDocumentFragment(final DocumentFragment documentFragment)
      throws TransformerException {

    // An identity transform from a new TransformerFactory serializes the fragment's nodes in
    // document order.
    final DOMSource domSource = new DOMSource(documentFragment);
    final StringWriter writer = new StringWriter();
    final StreamResult result = new StreamResult(writer);
    final TransformerFactory tf = TransformerFactory.newInstance();
    final Transformer transformer = tf.newTransformer();
    // Leaving out the XML declaration keeps the string to the serialized nodes alone, ready for
    // convertToNode to parse.
    transformer.setOutputProperty("omit-xml-declaration", "yes");
    transformer.transform(domSource, result);
    return writer.toString();
  }

  /**
   * Change HTML image tag style to fit the position of the image
   */
  private void changeImageStyle(final DocumentFragment documentFragment,
      final String styleClassName, final String nodeName) {
    // Walks down from the fragment through the last child at each level until it finds a node with
    // the given name, then rewrites only that node's class. The fragment must have at least one
    // child. The walk stops at the first node with no children, so a matching node off the
    // last-child chain is not found.
    NodeList nodeList = documentFragment.getChildNodes();
    Node node = null;
    do {
      node = nodeList.item(nodeList.getLength() - 1);

      if (nodeName.equals(node.getNodeName())) {
        changeStyle(styleClassName, node);
        break;
      }
      nodeList = node.getChildNodes();

    } while (nodeList.getLength() > 0);

  }

  private void changeLinkStyle(final DocumentFragment aFieldFragment,
      final String styleClassName) {
    // Rewrites the class of the fragment's first child only, so the first child must be an
    // element.
    final NodeList nodeList = aFieldFragment.getChildNodes();
    final Node node = nodeList.item(0);
    changeStyle(styleClassName, node);
  }

  private void changeStyle(final String styleClassName, final Node node) {
    // Replaces the value of the class attribute, if there is one. A node without a class attribute
    // is left unchanged.
    final NamedNodeMap attributeMap = node.getAttributes();
    for (int j = 0; j < attributeMap.getLength(); j++) {
      final Attr attribute = (Attr) attributeMap.item(j);
      if ("class".equals(attribute.getName())) {
        attribute.setNodeValue(styleClassName);
      }
    }
  }

}
