/*
 * Displays a code table entry by looking up the field's stored code and re-rendering it through
 * another domain. The code read from the source path, combined with the "table" parameter, builds
 * a code-table path such as "Gender[M]" under the code table root. A new field in the
 * "child-domain" domain is bound to that path, inherits every other field parameter, and is
 * rendered through the context.
 */
package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.DocumentFragment;

/**
 * Renders a code table value based on the value stored in data and optionally select a different domain / parameters.
 * 
 * 
 */
public class CodeTableRenderer extends AbstractViewRenderer {

  /**
   * These are consumed by this renderer and are not forwarded to the child field.
   */
  private static final Set<String> reservedParams = new HashSet<String>();
  static {
    reservedParams.add("table");
    reservedParams.add("child-domain");
  }

  @Override
  public void render(final Field field, final DocumentFragment fragment, final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    final FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    final ComponentParameters params = field.getParameters();
    // The stored code is inserted into the path as-is. A missing table name or value becomes the
    // text "null" inside the path segment.
    final String codeTableValue = context.getDataAccessor().get(field.getBinding().getSourcePath());
    final String codeTableName = params.get("table");
    final String childDomain = params.get("child-domain");
    final String codeTablePath = ClientPaths.CODE_TABLE_PATH.extendPath(new String[] {codeTableName + "[" + codeTableValue + "]"})
      .toString();

    try {
      fBuilder.setDomain(context.getDomain(childDomain));
    } catch (final DomainException e) {
      // An unknown or invalid "child-domain" is rethrown as a `ClientException` carrying this
      // class name.
      throw new ClientException(-132000, this.getClass().getName(), e);
    }
    fBuilder.setSourcePath(new String[] {codeTablePath});

    // All non-reserved parameters, such as styling options, are passed through to the child field
    // unchanged.
    for (final String key : params.keySet()) {
      if (reservedParams.contains(key)) {
        // Do not use reserved parameters
        continue;
      }
      fBuilder.setParameter(key, params.get(key));
    }

    context.render(fBuilder.getComponent(), fragment, contract);

  }
}
