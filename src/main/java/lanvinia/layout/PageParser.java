/*
 * Turns layout elements into components by looking up each element's tag name in LayoutFactory and
 * calling that layout. Container layouts call back in here for their own children, so a page is
 * built recursively. Before dispatch, a "/PARENT" source is rewritten against the parent's source.
 * Children with no registered layout or a false conditional are skipped. Under an iterator parent,
 * list sources are routed to the field layout, and at least one child must have a source.
 */
package lanvinia.layout;

import lanvinia.util.ClientConst;
import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.DefaultStep;
import norvora.util.common.path.Path;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageParser {

	public static List<Component> parseLayout(Field field, Element element,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si) throws Exception {

		return parseLayout(field, element, fragment, context, contract, si, false);
	}

	public static List<Component> parseLayout(Field field, Element element,
			DocumentFragment fragment, RendererContext context,
			RendererContract contract, ServerInterface si, boolean sameLevel)
			throws Exception {


		List<Component> layouts = new ArrayList<Component>();
		List<Element> kids = new ArrayList<Element>();
		boolean atLeastOneSource = false;
		boolean parentIsIterator = false;
		
		// With sameLevel, the element itself is the only node dispatched, and the parent lookup
		// below then uses the element's own tag.
		if(sameLevel) {
			kids.add(element);
		} else {
			NodeList children = element.getChildNodes();

			for(int i =0; i<children.getLength(); i++) {
				if(children.item(i) instanceof Element)
					kids.add((Element) children.item(i));
			}
		
		}

		if(kids.isEmpty()) {
			return layouts;
		}

		for(Element child : kids) {

			// The source is rewritten in the DOM before any check, even for children that are
			// skipped later, so a child layout sees the resolved path.
			setChildSourcePath(child);
			
			String name = child.getNodeName();
		
			ComponentLayout layoutManager = LayoutFactory.getComponentLayout(name);
			
			if(layoutManager != null && evaluateConditional(child, context, si)) {

				String parentName = element.getTagName();
				
				ComponentLayout parentLayout = LayoutFactory.getComponentLayout(parentName);

				
				// If the parent tag has no registered layout, the source requirement counts as
				// met.
				if(parentLayout != null) {
					if(parentLayout.isIterator()) {
						parentIsIterator = true;
					}
					
					String source = child.getAttribute("source");
					if(!StringHelper.isEmpty(source)) {
						atLeastOneSource = true;
					}
					
					if(parentLayout.isIterator()) {
						// For example, under an iterator parent, a child with source "/a/b[]" is
						// rendered by the field layout whatever its tag, while "/a/b" keeps its
						// own tag's layout.
						if(!StringHelper.isEmpty(source) && source.indexOf("[]") > -1) {
							layoutManager = LayoutFactory.getComponentLayout(FieldComponentLayout.TAG_NAME);
						}
					}
				} else {
					atLeastOneSource = true;
				}
				
				Component component = layoutManager.getComponent(field, child, fragment, context, contract, si);
				layouts.add(component);
			}
		}

		// This is checked once, after all children. If every child was skipped, neither flag is
		// set and no error is raised.
		if(!atLeastOneSource && parentIsIterator) {
			throw new Exception("At least one element in an iterator layout must have a source attribute");
		}
		
		return layouts;
	}

	/**
	 * Replaces a leading /PARENT step with the parent element's source. With more than one step,
	 * the rest of the path from step 1 is appended, so "/PARENT/price" under parent source
	 * "/order/items" becomes "/order/items/price". A bare "/PARENT" becomes the parent's source
	 * itself.
	 */
	private static void setChildSourcePath(Element node) throws Exception {
		String source = node.getAttribute("source");
		
		if(StringHelper.isEmpty(source)) {
			return;
		}
		
		if(source.startsWith("/PARENT")) {
			Element parent = (Element) node.getParentNode();
			String parentSource = parent.getAttribute("source");
			
			if(StringHelper.isEmpty(parentSource)) {
				throw new Exception("A node cannot specify /PARENT as a source if the parent node does not have a source attribute.");
			} else {

				Path parentPath = new DefaultPath(parentSource);
				Path childPath = new DefaultPath(source);
				
				if(childPath.size() <2) {
					node.setAttribute("source", parentPath.toString());
				} else {
					node.setAttribute("source", parentPath.extendPath(childPath.pathFrom(1)).toString());
				}
			}
		}
	}

	/**
	 * Returns true when there is no conditional source. In empty mode, where the false attribute
	 * or its default equals CONDITIONAL_EMPTY, the result is false when the data is empty. In any
	 * other mode, it is false only when the resolved resource value equals the false value.
	 */
	public static boolean evaluateConditional(Element node,
			RendererContext context, ServerInterface si) throws DataAccessException {

		if(StringHelper.isEmpty(node.getAttribute(ClientConst.CONDITIONAL_SOURCE))) {
			return true;
		}

		boolean isList = false;
		
		String conditionalFalse = StringHelper.getValueOrDefault(node.getAttribute("false"), ClientConst.CONDITIONAL_FALSE);
		
		if(ClientConst.CONDITIONAL_EMPTY.equals(conditionalFalse)) {

			String source =	node.getAttribute(ClientConst.CONDITIONAL_SOURCE);
			
			if(!StringHelper.isEmpty(source)) {
				
				Path path = si.getPath(source);
				
				// Scanning stops at the first step with an empty predicate, so "/a/b[]/c" is
				// treated as a list, and the list's emptiness decides the result.
				for(int i= path.size()-1; i>=0; i--) {
					if(((DefaultStep)path.getStep(i)).hasEmptyPredicate()) {
						isList = true;
						break;
					}
				}
				
				if(isList) {
					if(context.getDataAccessor().getList(si.getPath(source)).isEmpty()) {
						return false;
					} else {
						return true;
					}				
				}

				if(StringHelper.isEmpty(context.getDataAccessor().get(path))) {
					return false;
				} else {
					return true;
				}
				
			} else {
				return true;
			}
						
		}
		

		String conditionalValue = LayoutUtils.getResourceValue(node,
				context, si, ClientConst.CONDITIONAL_SOURCE, ClientConst.CONDITIONAL_ID);

		if (conditionalFalse.equals(conditionalValue))
			return false;
		return true;
	}
}
