package lanvinia.renderer.builder.impl;

import lanvinia.renderer.builder.RendererBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract Renderer Builder, responsible of main builder functions
 *
 *
 * @param <T> renderer builder type
 */
abstract class AbstractRendererBuilder<T extends RendererBuilder<T>> implements RendererBuilder<T> {
    /**
     * Attributes are kept in a HashMap, so the order in which they reach the element is not
     * defined, and a later put with the same name replaces the earlier value.
     */
    private Map<String, String> attributes;
    private Document document;
    private String id;

    /**
     * Gets all the added attributes for the element
     *
     * @return the attributes
     */
    protected Map<String, String> getAttributes() {
        if (attributes == null) {
            attributes = new HashMap<String, String>();
        }
        return attributes;
    }

    /**
     * Gets the xml document in which the node will be rendered
     *
     * @return document
     */
    public Document getDocument() {
        // Every build calls this first, so document(...) or a setter that takes the owner document
        // of a node must run before build.
        if (document == null) {
            throw new RuntimeException("Document property cannot be null.");
        }
        return document;
    }

    /**
     * Gets the node id
     *
     * @return node id or null if not set
     */
    protected String getId() {
        return id;
    }

    /**
     * Gets the class name added to this node
     *
     * @return className added to the node
     */
    protected String getClassName() {
        return getAttributes().get("class");
    }

    /**
     * Adds all attributes to node
     *
     * @param element node to add attributes
     */
    protected void applyAttributes(Element element) {
        for (Map.Entry<String, String> entry : getAttributes().entrySet()) {
            element.setAttribute(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Appends value to an attribute. If attribute was not set then it is created with value as content
     *
     * @param name attribute name
     * @param value attribute value
     */
    protected void appendAttributeValue(String name, String value) {
        // Example: a stored class of "cw-popup-link" plus "cw-popup-link-tooltip" gives
        // "cw-popup-link cw-popup-link-tooltip". A null or empty old value yields the new value
        // alone. Repeated names are not removed.
        final String oldValue = getAttributes().get(name);
        String newValue = value;
        if (!StringUtils.isEmpty(oldValue)) {
            newValue = oldValue + " " + value;
        }
        getAttributes().put(name, newValue);
    }

    /**
     * Adds a id for the element
     *
     * @param id element id
     * @return builder
     */
    public T id(String id) {
        // The id is kept apart from the attribute map so getId can read it. Calling
        // addAttribute("id", ...) directly leaves getId unchanged.
        this.id = id;
        return addAttribute("id", id);
    }

    /**
     * Adds className
     *
     * @param className className
     * @return builder
     */
    public T className(String className) {
        appendAttributeValue("class", className);
        // This unchecked cast holds only because each subclass also implements T.
        return (T) this;
    }

    /**
     * Adds attribute to element
     *
     * @param name attribute name
     * @param value attribute value
     * @return builder
     */
    public T addAttribute(String name, String value) {
        getAttributes().put(name, value);
        return (T) this;
    }

    /**
     * Adds document to builder, must be set before any node creation
     *
     * @param document document
     * @return builder
     */
    public T document(Document document) {
        this.document = document;
        return (T) this;
    }
}
