package lanvinia.util;

import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.DefaultStep;
import norvora.util.common.path.Path;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class wraps a component element, collects the path attributes
 * (source, conditionalSource, target) of all contained elements and
 * qualifies their empty predicates with supplied surrounding indices.
 * 
 */
public class ComponentIterator {

  /**
   * The top level node in the component.
   */
  private Element node;
  /**
   * Server Interface that allows access to the data model.
   */
  private ServerInterface si;
  /**
   * Map of source nodes.
   */
  private Map<Element, Path> sourceNodes = new HashMap<Element, Path>();
  
  /**
   * Map of conditional source nodes.
   */
  private Map<Element, Path> conditionalSourceNodes = new HashMap<Element, Path>();
  
  /**
   * Map of target nodes.
   */
  private Map<Element, Path> targetNodes = new HashMap<Element, Path>();
  /**
   * Map of source nodes empty step counts.
   */
  private Map<Element, Integer> sourceNodeCounts = new HashMap<Element, Integer>();
  
  /**
   * Map of conditional source nodes empty step counts.
   */
  private Map<Element, Integer> conditionalSourceNodeCounts = new HashMap<Element, Integer>();
  
  /**
   * Map of target nodes empty step counts.
   */
  private Map<Element, Integer> targetNodeCounts = new HashMap<Element, Integer>();

  /**
   * Constructor.
   * 
   * 
   * @param node
   *          The top level component node.
   * @param si
   *          The ServerInterface (for data model access).
   */
  public ComponentIterator(Element node, ServerInterface si) {
    // The whole subtree is scanned once here. The stored paths are never updated, so each
    // applyIndex call starts again from the original paths and overwrites the attributes.
    this.node = node;
    this.si = si;
    findNodes( node );
  }
  
  /**
   * Modify all the nodes appending the specified index to
   * any blank index positions.
   * @param indices The indices to apply
   */
  public void applyIndex( List<String> indices ){
    for ( Element node : sourceNodes.keySet() ) {
      applyIndex(indices,node,sourceNodes, sourceNodeCounts, "source");
    }
    for ( Element node : conditionalSourceNodes.keySet() ) {
      applyIndex(indices,node,conditionalSourceNodes, conditionalSourceNodeCounts, "conditionalSource");
    }
    for ( Element node : targetNodes.keySet() ) {
      applyIndex(indices,node,targetNodes, targetNodeCounts , "target");
    }

  }
  
  /**
   * Get the Element.
   * @return The top level Element.
   */
  public Element getNode(){
    return node;
  }
  
  /**
   * Get the ServerInterface.
   * @return the ServerInterface associated with this Object.
   */
  public ServerInterface getServerInterface(){
    return si;
  }
  
  /**
   * Apply an index to a node, using the supplied map of paths and index stub values.
   * @param indices  The indices to apply
   * @param node The node to modify
   * @param nodeMap The map of nodes to path to modify.
   * @param countMap The map of counts of stub steps in the nodemap.
   * @param attr The attribute to modify.
   */
  private void applyIndex( List<String> indices, Element node, Map<Element, Path> nodeMap, Map<Element, Integer> countMap ,String attr){
    Path source = nodeMap.get(node);
    int emptyIndexCount = countMap.get(node);
    
    // Only the last emptyIndexCount indices are used, in list order. For [a,b,c] a count of 2
    // applies b then c, a count of 5 applies all three, and a count of 0 applies none.
    int startIndex = Math.max(indices.size()-emptyIndexCount, 0);
    for ( int i = startIndex; i < indices.size(); i++ ){
      source = source.applyIndex( 0, indices.get(i), true );
    }
    // The attribute is rewritten even when no index was applied.
    node.setAttribute( attr, source.toString() );
  }
  /**
   * Identify all nodes in this component that have containing path nodes.
   * 
   * @param node
   *          The top level component element.
   */
  private void findNodes(Element node) {
    // The node itself is checked as well as its descendants; an absent attribute reads as an empty
    // string.
    String source = node.getAttribute( "source" );
    String conditionalSource = node.getAttribute( "conditionalSource" );
    String target = node.getAttribute( "target" );
    NodeList kids = node.getChildNodes();
    
    if ( !StringHelper.isEmpty(source) ){
      DefaultPath path = new DefaultPath( new String[] {source} );
      sourceNodes.put( node, path );
      sourceNodeCounts.put(node, countEmptyPredicates(path));
    }
    if ( !StringHelper.isEmpty(conditionalSource) ){
      DefaultPath path = new DefaultPath( new String[] {conditionalSource} );
      conditionalSourceNodes.put( node, path );
      conditionalSourceNodeCounts.put(node, countEmptyPredicates(path));
    }
    if ( !StringHelper.isEmpty(target) ){
      DefaultPath path = new DefaultPath( new String[] {target} );
      targetNodes.put( node, path );
      targetNodeCounts.put(node, countEmptyPredicates(path));
    }


    // Recursion is depth first over element children only; text and comment nodes are skipped.
    for (int i = 0; i < kids.getLength(); i++) {
      if (kids.item(i) instanceof Element) {
        findNodes((Element) kids.item(i));
      }
    }
  }

  /**
   * Count the no of stubby predicates that exist in a path.
   * @param path <code>Path</code> The Path to examine.
   * @return The number of stubby nodes.
   */
  private Integer countEmptyPredicates(Path path) {
    int count = 0;
    for (int i = 0; i < path.size(); i++) {
      // Every step must be a DefaultStep, or this cast throws ClassCastException.
      if (((DefaultStep) path.getStep(i)).hasEmptyPredicate()) {
        count++;
      }
    }
    return count;
  }
}
