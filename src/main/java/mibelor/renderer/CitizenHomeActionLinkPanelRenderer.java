/*
 * Builds the markup for one action link panel from the data bound to a field: a wrapping div, a
 * caption heading, one div per link item and an optional image div. render reads the panel type
 * and caption attributes under the field's source path and counts the link items there. It then
 * has the renderer context draw a generic link field for each item into a scratch fragment, and
 * changeActionLinkContent rewrites that output's class. The finished panel is appended to the
 * caller's fragment only as the last step.
 */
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

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class extends AbstractComponentRenderer to generate <div> element and
 * create action link panel.
 * 
 */
public class CitizenHomeActionLinkPanelRenderer
  extends AbstractComponentRenderer {

  /**
   * Renders action link panel with linkItem and image.
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
    throws ClientException,DataAccessException, PlugInException {

    // The component must be a Field, or this cast throws ClassCastException.
    final Field field = (Field) component;

    final Document parentDocument = fragment.getOwnerDocument();

    // The panel type is matched against the two MibeLorConst values ignoring case, both here and
    // for the image div below.
    final String panelType = context.getDataAccessor().get(
      field.getBinding().getSourcePath()
        .extendPath(new String[] {"@paneltype"})); //$NON-NLS-1$

    final String panelCaption = context.getDataAccessor().get(
      field.getBinding().getSourcePath()
        .extendPath(new String[] {"@panelcaption"})); //$NON-NLS-1$

    // Create <div> for Action Link Panel
    final Element actionLinkPanelEle = parentDocument.createElement("div"); //$NON-NLS-1$

    // Format left action link
    if (MibeLorConst.kLeftActionPanelType
      .equalsIgnoreCase(panelType)) {

      // If panelType matches neither value, including when it is null, the panel div gets no class
      // at all.
      actionLinkPanelEle.setAttribute("class", //$NON-NLS-1$
        "leftactionpaneldiv layoutstyle actionlinkpaneldiv"); //$NON-NLS-1$

      // Format right action link
    } else if (MibeLorConst.kRightActionPanelType
      .equalsIgnoreCase(panelType)) {

      actionLinkPanelEle.setAttribute("class", //$NON-NLS-1$
        "rightactionpaneldiv layoutstyle actionlinkpaneldiv"); //$NON-NLS-1$
    }

    // Create <div> for caption panel div
    final Element panelCaptionDiv = parentDocument.createElement("div"); //$NON-NLS-1$

    panelCaptionDiv.setAttribute("class", "panelcaptiondiv"); //$NON-NLS-1$ //$NON-NLS-2$

    actionLinkPanelEle.appendChild(panelCaptionDiv);

    // Create <h4> for action link panel title
    final Element actionLinkPanelTitleDiv = parentDocument
      .createElement("h4"); //$NON-NLS-1$
    actionLinkPanelTitleDiv.setAttribute("class", "citizenhomelayouttitle"); //$NON-NLS-1$ //$NON-NLS-2$
    // Setting the caption as text content means any markup in it appears as literal text, not as
    // elements.
    actionLinkPanelTitleDiv.setTextContent(panelCaption);
    panelCaptionDiv.appendChild(actionLinkPanelTitleDiv);

    // The empty linkItem[] index is a placeholder that applyIndex fills for each item in the loop
    // below.
    final Path linkItemRootPath = field.getBinding().getSourcePath()
      .extendPath(
        new String[] {"/linkItems/linkItem[]"}); //$NON-NLS-1$

    // With a count of zero, neither the action-links div nor the image div is created, even if an
    // image is set.
    final int linkItemCount = context.getDataAccessor().count(
      linkItemRootPath);

    if (linkItemCount > 0) {

      // Create <div> for action links
      final Element actionLinkElement = parentDocument
        .createElement("div"); //$NON-NLS-1$
      actionLinkElement.setAttribute("class", "actionlinks"); //$NON-NLS-1$ //$NON-NLS-2$
      actionLinkPanelEle.appendChild(actionLinkElement);

      final FieldBuilder fieldBuilder = ComponentBuilderFactory
        .createFieldBuilder();

      // The index runs from 1 to linkItemCount, the 1-based style also seen in the [1] and [2]
      // panel paths in MibeLorConst.
      for (int i = 1; i <= linkItemCount; i++) {

        // Gives the path of the i-th link item; for i = 2 this addresses the second linkItem.
        final Path linkItemPath = linkItemRootPath.applyIndex(0, i,
          true);

        // Create <div> for linkItemDiv item div
        final Element linkItemDiv = parentDocument
          .createElement("div"); //$NON-NLS-1$

        // The item div is attached before rendering, so an item that renders nothing still leaves
        // an empty div behind.
        actionLinkElement.appendChild(linkItemDiv);

        // One builder is reused for every item; source path and style are both reset on each pass,
        // so each component reflects only the current item.
        fieldBuilder.setSourcePath(linkItemPath);
        fieldBuilder.setStyle(context
          .getStyle(MibeLorConst.kLink));

        // A fresh fragment per item lets the hasChildNodes test below see only this item's output.
        final DocumentFragment aFieldFragment = parentDocument
          .createDocumentFragment();

        context.render(fieldBuilder.getComponent(), aFieldFragment,
          contract.createSubcontract());

        // Only non-empty output is passed on, because changeActionLinkContent reads the fragment's
        // first child.
        if (aFieldFragment.hasChildNodes()) {

          // replace the link's class with "colorlink"
          changeActionLinkContent(aFieldFragment);
          // Appending a DocumentFragment moves its children into the div and leaves the fragment
          // empty.
          linkItemDiv.appendChild(aFieldFragment);
        }
      }

      // The image is read from the panel's own path, not from a link item; its value only decides
      // whether the image div exists.
      final String image = context.getDataAccessor().get(
        field.getBinding().getSourcePath()
          .extendPath(new String[] {"image"})); //$NON-NLS-1$

      // A null image also passes this test, since "".equals(null) is false.
      if (!MibeLorConst.gkEmpty.equals(image)) {

        final Element actionImageElement = parentDocument
          .createElement("div"); //$NON-NLS-1$

        actionLinkPanelEle.appendChild(actionImageElement);
        // The div only holds a single space; no img element or image URL is written here.
        actionImageElement
          .setTextContent(MibeLorConst.kSpace);

        if (MibeLorConst.kLeftActionPanelType
          .equalsIgnoreCase(panelType)) {

          actionImageElement.setAttribute("class", //$NON-NLS-1$
            "actionpanelimage leftactionpanelimage"); //$NON-NLS-1$

        } else if (MibeLorConst.kRightActionPanelType
          .equalsIgnoreCase(panelType)) {

          actionImageElement.setAttribute("class", //$NON-NLS-1$
            "actionpanelimage rightactionpanelimage"); //$NON-NLS-1$
        }
      }
    }

    fragment.appendChild(actionLinkPanelEle);
  }

  /*
   * Function to change the action link content
   * 
   * @param aFieldFragment
   */
  private void changeActionLinkContent(
    final DocumentFragment aFieldFragment) {
    Attr attribute;
    Node node;
    NamedNodeMap attributeMap;
    final NodeList nodeList = aFieldFragment.getChildNodes();
    // Only the first child node is examined, and it is expected to be an element, because
    // getAttributes returns null for other node types.
    node = nodeList.item(0);
    attributeMap = node.getAttributes();
    for (int j = 0; j < attributeMap.getLength(); j++) {
      attribute = (Attr) attributeMap.item(j);
      if ("class".equals(attribute.getName())) { //$NON-NLS-1$
        // The whole class value is replaced, so "link foo" becomes just "colorlink"; a node with
        // no class attribute is left unchanged.
        attribute.setNodeValue("colorlink");
      }
    }
  }
}
