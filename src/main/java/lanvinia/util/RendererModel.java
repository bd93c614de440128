package lanvinia.util;

import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.widget.render.infrastructure.AbstractComponentRenderer;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Mutable state passed between renderers. The source document and the scope map are created only
 * on first access. Which renderer cast succeeds depends on the constructor used or on setRenderer.
 */
public class RendererModel {

  /** The component that is displayed in a renderer. */
  private Component component;

  /** The document fragment that is created when a component is rendered. */
  private DocumentFragment documentFragment;

  /** The renderer context in which the component is to be rendered. */
  private RendererContext context;

  /**
   * The rendered contract that is used to compose of the component rendered
   * into the documentFragment
   */
  private RendererContract contract;

  /** The component's plug-in */
  private AbstractPlugIn renderer;

  /** The source document that provides renderer data */
  private Document sourceDocument;

  /** A scope 'java-scope'. */
  private Map<String, Object> scope;

  /**
   * Creates a new {@link RendererModel} from the specified properties.
   * 
   * @param rendererPlugIn
   * @param component
   * @param documentFragment
   * @param context
   * @param contract
   */
  public RendererModel(AbstractComponentRenderer rendererPlugIn,
      Component component, DocumentFragment documentFragment,
      RendererContext context, RendererContract contract) {

    // sourceDocument and scope are left null here and are filled lazily.
    this.component = component;
    this.documentFragment = documentFragment;
    this.context = context;
    this.contract = contract;
    this.renderer = rendererPlugIn;
  }

  /**
   * Creates a new {@link RendererModel} from the specified properties.
   * 
   * @param rendererPlugIn
   * @param component
   * @param documentFragment
   * @param context
   * @param contract
   */
  public RendererModel(AbstractViewRenderer rendererPlugIn, Field component,
      DocumentFragment documentFragment, RendererContext context,
      RendererContract contract) {

    // This constructor always stores a Field, so getField cannot fail until setComponent replaces
    // it.
    this.component = component;
    this.documentFragment = documentFragment;
    this.context = context;
    this.contract = contract;
    this.renderer = rendererPlugIn;
  }

  /**
   * Retrieves the component.
   * 
   * @return the component.
   */
  public Component getComponent() {

    return component;
  }

  /**
   * Sets the component.
   * 
   * @param component
   *          The component to set.
   */
  public void setComponent(Component component) {

    this.component = component;
  }

  /**
   * Retrieves the documentFragment.
   * 
   * @return the documentFragment.
   */
  public DocumentFragment getDocumentFragment() {

    return documentFragment;
  }

  /**
   * Sets the documentFragment.
   * 
   * @param documentFragment
   *          The documentFragment to set.
   */
  public void setDocumentFragment(DocumentFragment documentFragment) {

    this.documentFragment = documentFragment;
  }

  /**
   * Retrieves the context.
   * 
   * @return the context.
   */
  public RendererContext getContext() {

    return context;
  }

  /**
   * Sets the context.
   * 
   * @param context
   *          The context to set.
   */
  public void setContext(RendererContext context) {

    this.context = context;
  }

  /**
   * Retrieves the contract.
   * 
   * @return the contract.
   */
  public RendererContract getContract() {

    return contract;
  }

  /**
   * Sets the contract.
   * 
   * @param contract
   *          The contract to set.
   */
  public void setContract(RendererContract contract) {

    this.contract = contract;
  }

  /**
   * Retrieves the component as a field.
   * 
   * @return the component as a field.
   */
  public Field getField() {
    // Throws ClassCastException if the component is not a Field, which is possible after the
    // component-renderer constructor or setComponent.
    return (Field) getComponent();
  }

  /**
   * Retrieves the owner document from the document fragment.
   * 
   * @return the owner document from the document fragment.
   */
  public Document getOwnerDocument() {
    // Requires a document fragment to be set. The created nodes belong to its owner document.
    return getDocumentFragment().getOwnerDocument();
  }

  /**
   * Retrieves the renderer plug-in as a component renderer.
   * 
   * @return the renderer plug-in as a component renderer.
   */
  public AbstractComponentRenderer getComponentRenderer() {
    // Throws ClassCastException unless the renderer is an AbstractComponentRenderer.
    return (AbstractComponentRenderer) renderer;
  }

  /**
   * Retrieves the renderer plug-in as a view renderer.
   * 
   * @return the renderer plug-in as a view renderer.
   */
  public AbstractViewRenderer getViewRenderer() {
    // Throws ClassCastException unless the renderer is an AbstractViewRenderer.
    return (AbstractViewRenderer) renderer;
  }

  /**
   * Sets the renderer plug-in.
   * 
   * @param renderer
   *          the renderer to set.
   */
  public void setRenderer(AbstractPlugIn renderer) {
    this.renderer = renderer;
  }

  /**
   * Retrieves the renderer.
   * 
   * @return the renderer.
   */
  public AbstractPlugIn getRenderer() {
    return renderer;
  }

  /**
   * Sets the source document.
   * 
   * @param document
   *          the document to set
   */
  public void setSourceDocument(Document document) {
    this.sourceDocument = document;
  }

  /**
   * Retrieves the source document.
   * <p>
   * If the source document has not been previously set then this method will
   * attempt to load one from the field DOM source.
   * </p>
   * 
   * @return the source document.
   * @throws DataAccessException
   *           if an error occurred whilst reading the XML document from the
   *           field source path.
   */
  public Document getSourceDocument() throws DataAccessException {

    // The document is loaded once and then cached. A later change of field or context does not
    // reload it, while setting it to null makes the next call load it again.
    if (this.sourceDocument == null) {

      this.sourceDocument = getSourceDocument(getField(), getContext());
    }

    return this.sourceDocument;
  }

  /**
   * Generally used within a plug-in, this will return the source document for
   * the specified field.
   * 
   * @param field
   *          the field to retrieve the source document from.
   * @param context
   *          the renderer context.
   * @return the field source document.
   * 
   * @throws DataAccessException
   *           if an error occurred whilst reading from the source path.
   */
  public static Document getSourceDocument(Field field, RendererContext context)
      throws DataAccessException {

    // The field's binding source path is expected to hold an XML string.
    String xmlString = context.getDataAccessor().get(
        field.getBinding().getSourcePath());
    return DOMReader.document(xmlString);
  }

  /**
   * Retrieves a scope value.
   * 
   * @return the scope.
   */
  protected Map<String, Object> getScope() {

    // Created on first use, so a model that never touches the scope allocates no map.
    if (scope == null) {

      scope = new HashMap<String, Object>();
    }

    return scope;
  }

  /**
   * Retrieves a scope value for a given key.
   * 
   * @param <T>
   *          the type of the result.
   * @param name
   *          the name of the key.
   * @return the scope value.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String name) {

    Object object = getScope().get(name);

    // The cast is unchecked, so a type mismatch surfaces as ClassCastException at the caller's
    // assignment, not here. A missing key returns null.
    return (T) object;
  }

  /**
   * Places a value into the scope with the specified key.
   * 
   * @param <T>
   *          the type of the object.
   * @param name
   *          the name of the key.
   * @param obj
   *          the object/value to associate with the key.
   * @return the value associated with the key.
   */
  public <T> T set(String name, T obj) {

    // Replaces any earlier value for the key. The object passed in is returned, not the previous
    // value.
    getScope().put(name, obj);

    return obj;
  }

}
