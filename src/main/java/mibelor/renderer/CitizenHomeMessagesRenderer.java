/*
 * Renders the message panel as a div with one layout div for each message under the bound path's
 * message list. Each layout div holds a title span that contains a description span. render also
 * adds an inline background-image style when a message names an image, and clears the bottom
 * border on the last message. constructMessageDescriptionText walks the message-body children in
 * order. It renders link children through the context, rewrites their class to textcolorlink and
 * re-parses them as a single imported node. It passes rich text children to RendererUtil and
 * appends other non-empty text as text.
 */
package mibelor.renderer;

import lanvinia.util.SecurityUtils;
import lanvinia.util.StringHelper;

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
import norvora.util.dom.html2.HTMLUtils;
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
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CitizenHomeMessagesRenderer extends AbstractComponentRenderer {

  private static final String kMessagePanelCaptionText = "mibelor.message.caption";

  public void render(final Component component, final DocumentFragment documentFragment,
      final RendererContext context, final RendererContract contract) throws ClientException,
      DataAccessException, PlugInException {

    final Field field = (Field) component;
    final Document parentDocument = documentFragment.getOwnerDocument();

    final Element messageElement = parentDocument.createElement("div");
    messageElement.setAttribute("class", "messagediv layoutstyle");

    final Element messagePanelCaptionDiv = parentDocument.createElement("div");
    messagePanelCaptionDiv.setAttribute("class", "panelcaptiondiv");

    final String messageCaptionText = PlayerUtils.getProperty(MibeLorConst.kMibeLorHomePropertyFile,
      kMessagePanelCaptionText, context);

    final boolean isBidi = BidiUtils.isBidi();
    final Element messageCaption = parentDocument.createElement("h4");
    messageCaption.setAttribute("class", "citizenhomelayouttitle");
    // The caption gets bidi embedding characters only when BidiUtils reports bidi mode.
    messageCaption.setTextContent(!isBidi ? messageCaptionText : BidiUtils
      .addEmbedingUCC(messageCaptionText));
    messagePanelCaptionDiv.appendChild(messageCaption);

    final Path messagesPath = field.getBinding().getSourcePath()
      .extendPath(new String[] {"/message[]" });

    final int numMessages = context.getDataAccessor().count(messagesPath);
    for (int i = 1; i <= numMessages; i++) {
      final Element messageContentElement = parentDocument.createElement("div");
      messageContentElement.setAttribute("class", "layoutcontentdiv");

      messageElement.appendChild(messageContentElement);
      // The last message gets no bottom border. With three messages, only the div for i equal to 3
      // gets this style.
      if (i == numMessages) {
        messageContentElement.setAttribute("style", "border-bottom:0px;");
      }

      // The message path is built before getMessage runs, because both the message content and the
      // image lookup below read from it.
      final Path messagePath = messagesPath.applyIndex(0, i, true);
      Element messageElem = null;
      try {
        messageElem = getMessage(parentDocument, context, messagePath, documentFragment, contract,
          field);
      } catch (final DOMException e) {
        throw new ClientException(-121810, e);
      } catch (final TransformerException e) {
        throw new ClientException(-121810, e);
      }

      // A non-empty image value turns the style into a background image. The URI is resolved
      // through the context for the renderer's locale.
      final String messageImage = context.getDataAccessor().get(
        messagePath.extendPath(new String[] {"image" }));
      if (!StringHelper.isEmpty(messageImage)) {
        final StringBuffer style = new StringBuffer();
        style.append("background-image: url(").append(
          context.getApplicationResourceURI(messageImage, getLocale())).append(");");

        final String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
        // In an rtl presentation direction the image is pinned to the right top corner. Every
        // other direction pins it to the left top corner.
        if ("rtl".equals(htmlDirection)) {
          style.append("background-position:right top;");
        } else {
          style.append("background-position:left top;");
        }

        style.append("background-repeat:no-repeat;");
        // This repeats the border rule because setting the style attribute below replaces the
        // border-only style set earlier. For the last message the result ends with
        // background-repeat:no-repeat;border-bottom:0px;.
        if (i == numMessages) {
          style.append("border-bottom:0px;");
        }
        messageContentElement.setAttribute("style", style.toString());
      }

      messageContentElement.appendChild(messageElem);
    }
    documentFragment.appendChild(messageElement);
  }

  private Element getMessage(final Document parentDocument, final RendererContext rendererContext,
      final Path messagePath, final DocumentFragment documentFragment,
      final RendererContract contract, final Field field) throws ClientException,
      DataAccessException, PlugInException, TransformerException {

    final Element messageTitleElement = parentDocument.createElement("span");
    messageTitleElement.setAttribute("class", "messagetitle");

    final Path messageTitleDisplayTextPath = messagePath.extendPath(new String[] {
      "message-title/displayText" });
    final String messageTitle = rendererContext.getDataAccessor().get(
      messageTitleDisplayTextPath);
    // The title text is filtered through SecurityUtils before any bidi embedding is applied.
    final String filteredMessageTitle = SecurityUtils.filterACF(messageTitle);
    messageTitleElement.setTextContent(!BidiUtils.isBidi() ? filteredMessageTitle : BidiUtils
      .addEmbedingUCC(filteredMessageTitle));

    // The description is nested inside the title span. It is null when message-body has no
    // children or when no child produced any output.
    final Element messageDescElement = constructMessageDescriptionText(rendererContext,
      messagePath, documentFragment, contract, field);
    if (null != messageDescElement) {
      messageTitleElement.appendChild(messageDescElement);
    }
    return messageTitleElement;
  }

  /**
   * Builds the description span from the children of message-body, in order. Link children become
   * re-parsed link nodes, rich text children are rendered by RendererUtil, and other non-empty
   * values are appended as text. Empty non-link values are skipped.
   */
  private Element constructMessageDescriptionText(final RendererContext rendererContext,
      final Path messagePath, final DocumentFragment documentFragment,
      final RendererContract contract, final Field field) throws DataAccessException,
      PlugInException, ClientException, TransformerException {

    final Document parentDocument = documentFragment.getOwnerDocument();
    final DocumentFragment messageDocumentFragment = parentDocument.createDocumentFragment();

    final Path messageDescriptionPath = messagePath.extendPath(new String[] {"message-body" });

    /*
     * Check if message description has link element & construct accordingly.
     */
    final int messageBodyElementCount = rendererContext.getDataAccessor().count(
      messageDescriptionPath.extendPath(new String[] {MibeLorConst.kXPathWildCard }));
    Element messageDescElement = null;
    Node messageDescNode = null;

    String itemTextValue = "";
    // Holds the first non-empty child value, which decides the bidi text direction of the whole
    // description.
    String startItemText = "";

    // Check for existence of text message descriptions
    if (messageBodyElementCount > 0) {
      for (int i = 1; i <= messageBodyElementCount; i++) {
        final Path itemPath = messageDescriptionPath.extendPath(new String[] {MibeLorConst.kXPathWildCardFilter }).applyIndex(
          0, i, true);

        final boolean isLink = (rendererContext.getDataAccessor().count(
          itemPath.extendPath(new String[] {MibeLorConst.kLinkFilter })) != 0);

        itemTextValue = rendererContext.getDataAccessor().get(itemPath);
        if ("".equals(startItemText)) {
          startItemText = itemTextValue;
        }

        if (isLink) {
          final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
          fBuilder.setSourcePath(itemPath);
          fBuilder.setStyle(rendererContext.getStyle(MibeLorConst.kLink));

          final DocumentFragment aFieldFragment = parentDocument.createDocumentFragment();
          rendererContext.render(fBuilder.getComponent(), aFieldFragment, contract
            .createSubcontract());

          // Passing false makes the serializer rewrite the link's class to textcolorlink first.
          // The rendered link must serialize to a single root element, or the parse fails.
          messageDescNode = convertToNode(getStringFromDocumentFragment(aFieldFragment, false),
            documentFragment);

          messageDocumentFragment.appendChild(messageDescNode);
        } else if (!"".equals(itemTextValue)) {
          // A child counts as rich text only when its isRichText attribute exists and equals
          // exactly "true". Any other value, or a missing attribute, falls through to plain text.
          final boolean isRichText = (rendererContext.getDataAccessor().count(
            itemPath.extendPath(new String[] {"/@isRichText" })) != 0)
            && "true".equals(rendererContext.getDataAccessor().get(
              itemPath.extendPath(new String[] {"/@isRichText" })));

          if (isRichText) {
            final FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();
            fieldBuilder.setSourcePath(itemPath);
            fieldBuilder.setDomain(rendererContext.getDomain(MibeLorConst.kRichTextDomain));

            final DocumentFragment aFieldFragment = parentDocument.createDocumentFragment();
            RendererUtil.richTextRenderer((Field) fieldBuilder.getComponent(), aFieldFragment,
              rendererContext, contract);
            // Appending a DocumentFragment moves its children into the message fragment and leaves
            // the fragment itself empty.
            messageDocumentFragment.appendChild(aFieldFragment);

          } else {
            HTMLUtils.appendTextNode(messageDocumentFragment, itemTextValue);
          }
        }
      }

      if (messageDescNode != null || messageDocumentFragment.hasChildNodes()) {
        messageDescElement = parentDocument.createElement("span");
        messageDescElement.setAttribute("class", "messagedescriptiontext");

        // The bidi style is set on the span before the collected content is appended to it.
        addBidiSupport(messageDescElement, startItemText);
        messageDescElement.appendChild(messageDocumentFragment);
        return messageDescElement;
      }

    }
    return messageDescElement;
  }

  private Node convertToNode(final String messageDescriptionText,
      final DocumentFragment documentFragment) throws ClientException {

    String messageDescriptionTextCopy = messageDescriptionText;

    // Every occurrence of the non-breaking space constant is replaced with its alternative before
    // the string is parsed as XML.
    if (messageDescriptionTextCopy.contains(MibeLorConst.kNonBreakingSpace)) {
      messageDescriptionTextCopy = messageDescriptionTextCopy.replace(MibeLorConst.kNonBreakingSpace, MibeLorConst.kNonBreakingSpaceAscii);
    }

    Node fragmentNode = null;
    final DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
    try {
      final StringReader stringReader = new StringReader(messageDescriptionTextCopy);
      fragmentNode = builder.parse(new InputSource(stringReader)).getDocumentElement();

      final Document doc = documentFragment.getOwnerDocument();
      // importNode deep-copies the parsed root into the owner document so it can be appended
      // there. The DOM rejects nodes owned by another document.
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
   * Unless the isRichText flag is true, the first child's class is rewritten to textcolorlink
   * before an identity transform serializes the fragment without an XML declaration.
   */
  private String getStringFromDocumentFragment(final DocumentFragment documentFragment,
      final boolean isRichText) throws TransformerException {

    if (!isRichText) {
      // Change the style of link in way to look like normal text
      changeMessageLinkContent(documentFragment);
    }

    final DOMSource domSource = new DOMSource(documentFragment);
    final StringWriter writer = new StringWriter();
    final StreamResult result = new StreamResult(writer);
    final TransformerFactory tf = TransformerFactory.newInstance();

    final Transformer transformer = tf.newTransformer();
    transformer.setOutputProperty("omit-xml-declaration", "yes");
    transformer.transform(domSource, result);
    return writer.toString();
  }

  /**
   * Only the fragment's first child is changed, so that child must be an element with an attribute
   * map. At most one class attribute is rewritten.
   */
  private void changeMessageLinkContent(final DocumentFragment aFieldFragment) {
    final NodeList nodeList = aFieldFragment.getChildNodes();
    final Node node = nodeList.item(0);

    final NamedNodeMap attributeMap = node.getAttributes();
    for (int j = 0; j < attributeMap.getLength(); j++) {
      final Attr attribute = (Attr) attributeMap.item(j);
      if ("class".equals(attribute.getName())) {
        attribute.setNodeValue("textcolorlink");
        break;
      }
    }
  }

  /**
   * To add bidi supported style at message description level.
   */
  private void addBidiSupport(final Element messageElement, final String itemTextValue) {

    // The style is set only in bidi mode and only when the first text value is non-empty. The
    // style combines a direction string that BidiUtils derives from that text with an alignment
    // taken from the locale, right for rtl (compared ignoring case) and left otherwise.
    if (BidiUtils.isBidi() && !"".equals(itemTextValue)) {
      final String dir = PlayerUtils.getHtmlPresentationDirection(getLocale());
      final String align = "rtl".equalsIgnoreCase(dir) ? " text-align:right; "
          : " text-align:left; ";

      final StringBuffer style = new StringBuffer();
      style.append(BidiUtils.generateStyleWithDirAttrStr(itemTextValue));
      style.append(align);

      messageElement.setAttribute("style", style.toString());
    }
  }

}
