/*
 * Builds a panel div holding a connector node and a Dojo dialog that wraps the container. The
 * connector is given a script that opens the dialog by id, so the panel id and the dialog id
 * "<id>_dialog" must stay in step.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.DialogBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer builder for popup apply button
 *
 *
 */
class DialogBuilderImpl extends AbstractRendererBuilder<DialogBuilder> implements DialogBuilder {
    private Node connector;
    private Node container;
    private String title;

    /**
     * Adds connector
     *
     * @param connector connector
     * @return builder
     */
    public DialogBuilder connector(Node connector) {
        // The document comes from the connector; a null connector throws NullPointerException, and
        // container() does the same, so whichever is called last sets the document.
        document(connector.getOwnerDocument());
        this.connector = connector;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DialogBuilder container(Node container) {
        document(container.getOwnerDocument());
        this.container = container;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element panel = getDocument().createElement("div");
        // Only an id given through id() counts, because getId reads the field; an id set only
        // through addAttribute is replaced here. The random suffix ranges from 0 to
        // Integer.MAX_VALUE - 1, and the generated id stays in the builder, so later builds reuse
        // it.
        if (StringUtils.isEmpty(getId())) {
            id("PopupLinkDialog_" + RandomUtils.nextInt(Integer.MAX_VALUE));
        }

        applyAttributes(panel);

        // Example: id "orders" gives the dialog id "orders_dialog" and the click script
        // "dijit.byId('orders_dialog').show();".
        final String click = "dijit.byId('" + getId() + "_dialog').show();";
        if (connector instanceof Element) {
            Element conn = ((Element) connector);
            conn.setAttribute("onClick", click);
            // Only an Element connector gets the handler, tabindex 0 and role "button", which make
            // it focusable and exposed as a button; other node kinds, such as text, are appended
            // without them.
            conn.setAttribute("tabindex", "0");
            conn.setAttribute("role", "button");
        }
        panel.appendChild(connector);

        final Element dialog = getDocument().createElement("div");
        dialog.setAttribute("id", getId() + "_dialog");
        dialog.setAttribute("dojoType", "dijit.Dialog");
        dialog.setAttribute("class", "cw-dialog");
        // The title is written only when non-empty.
        if (!StringUtils.isEmpty(title)) {
            dialog.setAttribute("title", title);
        }
        final Element popupDialog = getDocument().createElement("div");
        popupDialog.setAttribute("class", "dijitDialogPaneContentArea");
        popupDialog.appendChild(container);

        dialog.appendChild(popupDialog);
        panel.appendChild(dialog);
        return panel;
    }
}
