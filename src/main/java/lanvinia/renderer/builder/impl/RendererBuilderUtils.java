package lanvinia.renderer.builder.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

/**
 * Renderer utility for some common methods
 *
 *
 */
public class RendererBuilderUtils {
    /**
     * Gets the node id
     *
     * @param element node
     * @return node id or empty string if not set
     */
    public static String getId(Element element) {
        // DOM getAttribute returns an empty string, not null, when the attribute is absent.
        return element.getAttribute("id");
    }

    /**
     * Gets the class names added to this node
     *
     * @param element node
     * @return class names added to the node
     */
    public static Set<String> getClassNames(Element element) {
        final Set<String> set = new HashSet<String>();
        // StringUtils.split breaks on whitespace and skips runs of it. A missing class gives an
        // empty array.
        final String[] splitClasses = StringUtils.split(element.getAttribute("class"));
        if (splitClasses != null) {
            set.addAll(Arrays.asList(splitClasses));
            set.remove("");
        }
        return set;
    }

    /**
     * Validates if an element has a class
     *
     * @param element node
     * @param clazz class to validate
     * @return true if element contains the class, otherwise false
     */
    public static boolean hasClass(Element element, String clazz) {
        return getClassNames(element).contains(clazz);
    }

    /**
     * Adds class to element if not have been set
     *
     * @param element element
     * @param clazz clazz
     */
    public static void addClass(Element element, String clazz) {
        // The class is appended only when absent. Example: "x" plus "a" gives "x a". An empty
        // value gives " a", which getClassNames still reads as one name.
        if (!hasClass(element, clazz)) {
            String classElement = StringUtils.defaultIfEmpty(element.getAttribute("class"), "");
            classElement += " " + clazz;
            element.setAttribute("class", classElement);
        }
    }

}
