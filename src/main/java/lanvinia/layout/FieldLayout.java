package lanvinia.layout;

import lanvinia.util.ServerInterface;
import lanvinia.util.StringHelper;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.resources.StringUtil;

import java.util.Map;
import java.util.Set;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This class provides basic functionality for converting all single field data
 * elements. <br/>
 * <br/>
 * It will construct the path based on the data binding specified and use
 * the type specified in the node to determine the type of field. It uses the
 * height and width provided to set the size of the field.
 */
public class FieldLayout extends ComponentLayout {

  /**
   * The default tag name for this component.
   */
  public static final String TAG_NAME = "field";

  public static final String WIDTH_ATTR = "width";
  public static final String WIDTH_UNITS_ATTR = "width-units";

  @Override
  public Component getComponent(Field field, Element node,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, ServerInterface serverInterface)
    throws Exception {
    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    
    // The default domain if there is no type is a simple string
    Domain domain = null;
    String type = node.getAttribute("type");
    // An empty or whitespace-only type falls back to PAGE_PLAYER_STRING_50.
    if (type != null && type.trim().length() > 0) {
      domain = context.getDomain(type);
    } else {
      domain = context.getDomain("PAGE_PLAYER_STRING_50");
    }

    fBuilder.setDomain(domain);

    final String fieldID = node.getAttribute("id");
    final String target = node.getAttribute("target");

    String loginFactor = node.getAttribute("login-factor");

    boolean isLoginFactor = false;

    // Target precedence is login-factor, then id, then target. With login-factor, the target path
    // is set further down from the parameters.
    if (!StringUtil.isNullOrEmpty(loginFactor)) {
      isLoginFactor = true;
    } else if (!StringUtil.isNullOrEmpty(fieldID)) {
      // An id binds to the field target plus "/ans/<id>", so id "name" gives ".../ans/name".
      fBuilder.setTargetPath(field.getBinding().getTargetPath().extendPath(
          "/ans/" + fieldID));
    } else if (!StringUtil.isNullOrEmpty(target)) {
      String t = target;
      // A target already starting with the BOPI path is used as given. Any other target is taken
      // as relative to the binding target.
      if (!t.startsWith(ClientPaths.BOPI_PATH.toString())) {
        t = field.getBinding().getTargetPath().extendPath(t).toString();
      }
      fBuilder.setTargetPath(t);
    }

    LayoutUtils.addCommonContainerValues(node, serverInterface, context,
        fBuilder);

    // The login-factor branch reads parameters only after addCommonContainerValues. It captures
    // them before changing the target and domain, then writes them back afterwards; keep that
    // order.
    if (isLoginFactor) {
      // _______________
      // Get parameters
      ComponentParameters parameters = ((Field) fBuilder
          .getComponent()).getParameters();

      String loginFactorName = parameters
          .get("login-factor");

      // _______________
      // Set page data deps
      fBuilder.setTargetPath("/data/si/ACTION/key$pageData/ans/"
          + loginFactorName);

      // _______________
      // Set domain
      String loginFactorDomain = parameters
          .get("login-factor-domain");
      // The domain chosen from the type attribute is replaced by the login-factor-domain
      // parameter.
      fBuilder.setDomain(context.getDomain(loginFactorDomain));

      // _______________
      // Reinstate parameters
      reinstateParameters(fBuilder, parameters);
    }

    String source = node.getAttribute("source");

    if (source != null && source.trim().length() > 0) {
      fBuilder.setSourcePath(serverInterface.getPath(source));
    }

    // preRender runs last, so its width, height, mandatory and dynamic parameters are applied
    // after everything above.
    preRender(field, node, fBuilder, context, serverInterface);

    return fBuilder.getComponent();
  }

  /**
   * Copies the given parameters back onto the builder.
   *
   * @param builder
   * @param parameters
   */
  private void reinstateParameters(FieldBuilder builder,
    ComponentParameters parameters) {
    // Every captured entry is set again, overwriting any value of the same key.
    final Set<Map.Entry<String, String>> parameterSet = parameters.entrySet();
    for (final Map.Entry<String, String> entry : parameterSet) {
      builder.setParameter(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public boolean isField() {
    return true;
  }

  @Override
  public void preRender(Field field, Element node,
    ComponentBuilder builder, RendererContext context,
    ServerInterface serverInterface) throws Exception {
    // Pass the call up the hierarchy
    super.preRender(field, node, builder, context, serverInterface);

    // The base preRender has already set colwidth and WIDTH_UNITS. Here num-rows becomes HEIGHT,
    // and each parameter is set only when its attribute is non-empty.
    final String numberOfRows = node.getAttribute("num-rows");
    if (!StringHelper.isEmpty(numberOfRows)) {
      builder.setParameter("HEIGHT", numberOfRows);
    }

    final String mandatory = node.getAttribute("mandatory");
    if (!StringHelper.isEmpty(mandatory)) {
      builder.setParameter("MANDATORY", mandatory);
    }

    final String dynamic = node.getAttribute("dynamic");
    if (!StringHelper.isEmpty(dynamic)) {
      builder.setParameter("DYNAMIC", dynamic);
    }

    final String width = node.getAttribute(WIDTH_ATTR);
    if (!StringHelper.isEmpty(width)) {
      builder.setParameter("WIDTH", width);
    }

    final String widthUnits = node.getAttribute(WIDTH_UNITS_ATTR);
    if (!StringHelper.isEmpty(widthUnits)) {
      builder.setParameter("WIDTH_UNITS", widthUnits.toUpperCase());
    }
  }
}
