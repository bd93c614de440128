/*
 * Builds a map area for one provider. It reads API keys and location fields from the data under
 * the source path of the component's first field. It then emits inline JavaScript that defines the
 * record constructors and fills one address record, picks a Google Maps script URL by key, and
 * appends an empty map div. render must call getSourcePath first, because every later lookup
 * extends that path. The script that defines addressObject is also included before
 * addProviderDetails adds the script that instantiates it.
 */
package lanvinia.renderer;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ProviderModalMapRenderer extends AbstractComponentRenderer {

  @Override
  public void render(final Component component, final DocumentFragment doc,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    final Path sourcePath = getSourcePath(component);

    // Either key lookup may return null; the branch further down builds the URL from whichever key
    // is present.
    final String publicMapKey = context.getDataAccessor().get(
      sourcePath.extendPath("map-api-key"));

    final String businessMapKey = context.getDataAccessor().get(
        sourcePath.extendPath("business-map-api-key"));


    // create map container
    final Element mapWrapperEle = doc.getOwnerDocument().createElement("div");
    mapWrapperEle.setAttribute("class", "modal-map-wrapper");
    final Element mapEle = doc.getOwnerDocument().createElement("div");
    // The id map-div is the same id passed to initGoogleMap in the load script, so renaming one
    // means renaming the other.
    mapEle.setAttribute("id", "map-div");
    mapEle.setAttribute("class", "modal-map");
    mapEle.setTextContent("<!-- comment -->");

//  Functions to take care of variable names used outside
    final StringBuffer scriptText = new StringBuffer();
    // These constructors are included ahead of the script from addProviderDetails, which calls new
    // addressObject() and relies on the constructor already being defined.
    scriptText.append("function linkObject(){ ");
    scriptText.append("this.url='';");
    scriptText.append("this.displayText=''; }");
    scriptText.append("function addressObject(){ ");
    scriptText.append("this.address='';");
    scriptText.append("this.latitude='';");
    scriptText.append("this.longitude='';");
    scriptText.append("this.iconLocation='';");
    scriptText.append("this.iconWidth='';");
    scriptText.append("this.iconHeight='';");
    scriptText.append("this.links='';");
    scriptText.append("this.serviceID='';");
    scriptText.append("this.hasMultipleLocations='';");
    scriptText.append("this.providerName=''; }");
    // The map initialisation is passed to dojo.addOnLoad instead of running inline, so it waits
    // until dojo reports the page loaded rather than running while this script is parsed.
    scriptText.append("dojo.addOnLoad(function (){initGoogleMap('map-div');});");
    context.includeScripts("text/javascript", new String[]{scriptText.toString()});

    // A business key takes precedence and is sent as the client parameter. Only when it is null is
    // the public key sent as key, and with neither the URL carries no credential. All three
    // variants append the language from getLocale().toString().
    if(null != businessMapKey){
      
      context.includeScriptURIs("text/javascript",
          new String[]{"https://maps.googleapis.com/maps/api/js?v=3&sensor=false&client="+businessMapKey+"&language=" + getLocale().toString()});
    } else if(null != publicMapKey) {

      context.includeScriptURIs("text/javascript",
          new String[]{"https://maps.googleapis.com/maps/api/js?v=3&sensor=false&key="+publicMapKey+"&language=" + getLocale().toString()});
    } else {
    
      context.includeScriptURIs("text/javascript",
        new String[]{"https://maps.googleapis.com/maps/api/js?v=3&sensor=false&language=" + getLocale().toString()});
    }
    
    context.includeScriptURIs(
        "text/javascript",
        new String[]{
            "../jscript/lanvinia/googlemap.js",
            "../jscript/lanvinia/provider_modal.js"});

    // map container
    addProviderDetails(context, sourcePath);
    // The map div is nested into the wrapper only here, after every script is registered, and the
    // wrapper is the only node this renderer appends to doc.
    mapWrapperEle.appendChild(mapEle);
    doc.appendChild(mapWrapperEle);
  }

  /**
   * Get the source path from the first field of the container.
   */
  private Path getSourcePath(final Component component) {

    // Stays null when the first child is not a Field, and that null is returned to render as is.
    Path sourcePath = null;
    // Precondition: the component must be a Container with at least one child, otherwise the cast
    // or get(0) throws.
    final Container container = (Container)component;

    final Component fieldComponent = container.getComponents().get(
      0);

    if (fieldComponent instanceof Field) {

      final Field aField = (Field)fieldComponent;

      sourcePath = aField.getBinding().getSourcePath();

    }
    return sourcePath;

  }

  /*
   * Add the details of provider using supporting information passed into java object
   */
  private void addProviderDetails(final RendererContext context,
    final Path sourcePath) throws DataAccessException {

    // All six values are read relative to the same source path that render used for the API keys.
    final String longitude = context.getDataAccessor().get(
      sourcePath.extendPath("longitude"));
    final String latitude = context.getDataAccessor().get(
      sourcePath.extendPath("latitude"));
    final String address = context.getDataAccessor().get(
      sourcePath.extendPath("address"));
    final String icon = context.getDataAccessor().get(
      sourcePath.extendPath("icon"));
    final String iconHeight = context.getDataAccessor().get(
      sourcePath.extendPath("iconHeight"));
    final String iconWidth = context.getDataAccessor().get(
      sourcePath.extendPath("iconWidth"));
    
    final StringBuffer scriptText = new StringBuffer();
    // Each data value is passed through JavaScriptEscaper.escapeText and wrapped in double quotes,
    // so every property becomes a JavaScript string. For example, a latitude of 51.5 is written as
    // addressDetails.latitude = "51.5";.
    scriptText.append("var addressDetails = new addressObject();");
    scriptText.append("addressDetails.address = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(address));
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.latitude = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(latitude));
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.longitude = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(longitude));
    scriptText.append("\"");
    scriptText.append(";");
    // providerName, distance, serviceID and hasMultipleLocations are each written as the empty
    // string literal "", with no data read for them.
    scriptText.append("addressDetails.providerName = ");
    scriptText.append("\"");
    // Unused at the moment
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.distance = ");
    scriptText.append("\"");
    // Unused at the moment
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.serviceID = ");
    scriptText.append("\"");
    // Unused at the moment
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.hasMultipleLocations = ");
    scriptText.append("\"");
    // Unused at the moment
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.iconLocation = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(icon));
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.iconWidth = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(iconWidth));
    scriptText.append("\"");
    scriptText.append(";");
    scriptText.append("addressDetails.iconHeight = ");
    scriptText.append("\"");
    scriptText.append(JavaScriptEscaper.escapeText(iconHeight));
    scriptText.append("\"");
    scriptText.append(";");
    // The finished record is stored at index 0 of addressData, so each render supplies exactly one
    // location.
    scriptText.append("addressData[0]=");
    scriptText.append("addressDetails");
    scriptText.append(";");

    // The whole assignment block is registered as one inline script, after the constructor script
    // that render included earlier.
    context.includeScripts("text/javascript",
      new String[]{scriptText.toString()});
  }
}
