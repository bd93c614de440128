/*
 * Checks that ComponentIterator.applyIndex fills the empty [] predicates in a cluster's and its
 * field's paths from a list of indices.
 */
package lanvinia.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Element;

public class ComponentIteratorTest {

  @Test
  public void fillsTheEmptyPredicatesFromTheInnermostIndices() throws Exception {
    final Element node = XmlTools.parseXmlText("<cluster source='/a/b[]/c[]/d'>"
        + "<field source='/a/b[]/e' conditionalSource='/f/g[]' target='/t/x[]/y'/></cluster>")
        .getDocumentElement();
    final Element field = (Element) node.getFirstChild();
    final ComponentIterator iterator = new ComponentIterator(node, null);
    // With indices 2 and 3, the cluster source gets both in order. Each field path with a single
    // [] gets the last index, 3. The second call with 1 and 4 must give [1] and [4], not keep the
    // earlier numbers.
    iterator.applyIndex(Arrays.asList("2", "3"));
    assertEquals("/a/b[2]/c[3]/d", node.getAttribute("source"));
    assertEquals("/a/b[3]/e", field.getAttribute("source"));
    assertEquals("/f/g[3]", field.getAttribute("conditionalSource"));
    assertEquals("/t/x[3]/y", field.getAttribute("target"));
    iterator.applyIndex(Arrays.asList("1", "4"));
    assertEquals("/a/b[1]/c[4]/d", node.getAttribute("source"));
    assertEquals("/t/x[4]/y", field.getAttribute("target"));
  }
}
