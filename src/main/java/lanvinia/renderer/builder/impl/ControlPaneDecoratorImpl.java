/*
 * Wraps another renderer builder: the common setters are forwarded to it, and build lets it render
 * the pane, then appends an action bar with one Dojo button per added action, in the order added.
 * The setters return the decorator rather than the wrapped builder, so a chain of calls keeps the
 * decorator, and its actions, in the built result.
 */
package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.ControlPaneAction;
import lanvinia.renderer.builder.ControlPaneDecorator;
import lanvinia.renderer.builder.RendererBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renderer decorator for adding actions to a control pane
 *
 */
class ControlPaneDecoratorImpl implements ControlPaneDecorator {
    /**
     * Created lazily by getActions, so it stays null until the first action is added or build
     * runs.
     */
    private List<ControlPaneAction> actions;
    private RendererBuilder builder;

    /**
     * Creates a decorator for the renderer for control actions
     *
     * @param builder renderer builder
     */
    public ControlPaneDecoratorImpl(RendererBuilder builder) {
        this.builder = builder;
    }

    /**
     * Adds action
     *
     * @param action action
     * @return decorator
     */
    public ControlPaneDecorator addAction(ControlPaneAction action) {
        getActions().add(action);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RendererBuilder id(String id) {
        this.builder.id(id);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RendererBuilder className(String className) {
        this.builder.className(className);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RendererBuilder addAttribute(String name, String value) {
        this.builder.addAttribute(name, value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RendererBuilder document(Document document) {
        this.builder.document(document);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Document getDocument() {
        return builder.getDocument();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element build() {
        final Element pane = builder.build();
        // With no actions, the wrapped builder's element is returned unchanged, without an empty
        // bar.
        if (!CollectionUtils.isEmpty(getActions())) {
            // Every element is created from the wrapped builder's document, so that builder must
            // have its document set.
            final Element actionBar = builder.getDocument().createElement("div");
            actionBar.setAttribute("class", "cw-control-bar dijitPopupDialogActionBar");
            pane.appendChild(actionBar);

            for (ControlPaneAction action : getActions()) {

                // Example: onClick "save()" with close set gives "save(); cw.form.dismiss(this);";
                // an empty onClick with close set gives "console.log('no action');
                // cw.form.dismiss(this);".
                String onClick = StringUtils.defaultIfEmpty(action.getOnClick(), "console.log('no action')");
                if (action.isClose()) {
                    onClick += "; cw.form.dismiss(this);";
                }

                final Element button = getDocument().createElement("div");
                button.setAttribute("dojoType", "dijit.form.Button");
                button.setAttribute("class", "cw-control-bar-button");
                button.setAttribute("onClick", onClick);
                // The label serves as both the hover title and the visible text of the button.
                button.setAttribute("title", action.getLabel());
                button.setTextContent(action.getLabel());
                actionBar.appendChild(button);
            }
        }
        return pane;
    }

    private List<ControlPaneAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }
}
