package lanvinia.renderer.builder;

import org.w3c.dom.Node;

/**
 * Title pane builder
 *
 *
 */
public interface TitlePaneBuilder extends RendererBuilder<TitlePaneBuilder> {

    /**
     * Adds title
     *
     * @param title title
     * @return title pane builder
     */
    TitlePaneBuilder title(String title);

    /**
     * Adds actions
     *
     * @param actionNode actions
     * @return title pane builder
     */
    TitlePaneBuilder actionNode(Node actionNode);

    /**
     * Adds help node
     *
     * @param helpNode help node
     * @return title pane builder
     */
    TitlePaneBuilder helpNode(Node helpNode);

    /**
     * Adds container
     *
     * @param container container
     * @return title pane builder
     */
    TitlePaneBuilder container(Node container);

    /**
     * Label action for title help
     *
     * @param labelHelp label
     * @return title pane builder
     */
    TitlePaneBuilder labelHelp(String labelHelp);

    /**
     * Label for actions
     *
     * @param labelAction label
     * @return title pane builder
     */
    TitlePaneBuilder labelActions(String labelAction);

    /**
     * Label for show option
     *
     * @param labelShow label
     * @return title pane builder
     */
    TitlePaneBuilder labelShow(String labelShow);


    /**
     * Label for hide option
     *
     * @param labelHide label
     * @return title pane builder
     */
    TitlePaneBuilder labelHide(String labelHide);
}
