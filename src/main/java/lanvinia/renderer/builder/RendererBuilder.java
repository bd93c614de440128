package lanvinia.renderer.builder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builder for xml nodes of generic renderers
 *
 *
 * @param <T> type of the renderer builder for builder chaining
 */
public interface RendererBuilder<T extends RendererBuilder<T>> {

    /**
     * Adds a id for the element
     *
     * @param id element id
     * @return builder
     */
    T id(String id);

    /**
     * Adds className
     *
     * @param className className
     * @return builder
     */
    T className(String className);

    /**
     * Adds attribute to element
     *
     * @param name attribute name
     * @param value attribute value
     * @return builder
     */
    T addAttribute(String name, String value);

    /**
     * Adds document to builder
     *
     * @param document document
     * @return builder
     */
    T document(Document document);

    /**
     * Gets document for builder
     *
     * @return document
     */
    Document getDocument();

    /**
     * Builds nest renderer tree
     *
     * @return root element
     */
    Element build();
}
