/*
 * Turns a code table element into a field component whose domain is always CW_CODETABLE_TEXT,
 * recording the table name and the element's value type as parameters. It inherits from
 * ContainerLayout but replaces its getComponent, so no children are parsed, and it reports itself
 * as a field.
 */
package lanvinia.layout;

import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This component is used for rendering a code table component in the
 * widowed panel layout.
 */
public class CodeTableLayout extends ContainerLayout {
  
  public static final String TAG_NAME = "codetable";
  private static final String CODETABLE_DOMAIN = "CW_CODETABLE_TEXT";
  private static final String TABLE_NAME_ATTR = "table";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {

    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

    String codeTableName = node.getAttribute(TABLE_NAME_ATTR);
    // When the type attribute gives nothing, the child domain falls back to "SVR_STRING" through
    // StringHelper.getValueOrDefault.
    String valueDomain = StringHelper.getValueOrDefault(
      node.getAttribute("type"), "SVR_STRING");

    // A missing table attribute comes back from getAttribute as an empty string, which fails here
    // before any builder state is used.
    if (StringHelper.isEmpty(codeTableName)) {
      throw new Exception("Code table name must be specified for a code table");
    }

    fBuilder.setParameter("table", codeTableName);

    String source = node.getAttribute("source");
    if (source != null && source.trim().length() > 0) {
      fBuilder.setSourcePath(serverInterface.getPath(source));
    }

    LayoutUtils
        .addCommonContainerValues(node, serverInterface, context, fBuilder);

    fBuilder.setDomain(context.getDomain(CODETABLE_DOMAIN));

    // The node's type becomes the child-domain parameter rather than the field's domain, which
    // stays fixed to the code table domain above.
    fBuilder.setParameter("child-domain", valueDomain);

    return fBuilder.getComponent();
  }

  public boolean isIterator() {
    return false;
  }

  public boolean isField() {
    return true;
  }
}
