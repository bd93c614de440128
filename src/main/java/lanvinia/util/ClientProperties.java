package lanvinia.util;

import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class used to retrieve labels from an application property set
 *
 */
public class ClientProperties {
  public static final String DESCRIPTION = "description";
  public static final String LABEL = "label";

  /**
   *
   * This function will get a property from the required property file
   *
   * @param rendererContext rendering context
   * @param filename the filename (part before .properties) containing the property.
   * @param property to lookup the value
   * @return corresponding property value, or null if it cannot be read
   */
  public static String getProperty(RendererContext rendererContext,
    String filename, String property) {
    // Any DataAccessException becomes null, so callers must handle a null value.
    try {
      String value = rendererContext.getDataAccessor().get(
        ClientPaths.GENERAL_RESOURCES_PATH.extendPath(new String[] {
          filename, property }));
      return value;
    } catch (DataAccessException e) {
      // Suppress exception as we don't want to fail a page if a property is
      // not set.
      return null;
    }
  }

  public static String getPlayerProperty(RendererContext rendererContext,
    String property) {

    // Player properties come from the "CPPagePlayer" property set.
    return ClientProperties.getProperty(rendererContext,
      "CPPagePlayer", property);
  }

  /**
   * @param field the field whose LABEL and TOOLTIP parameters are read
   * @return a map holding the label and description of the field
   */
  public static Map<String, String> getFieldLabelAndDescription(Field field) {
    Map<String, String> returnObj = new HashMap<String, String>();
    // The field parameters use the keys "LABEL" and "TOOLTIP", not the LABEL and DESCRIPTION
    // constants of the returned map.
    String labelText = field.getParameters().get("LABEL");
    String descText = field.getParameters().get("TOOLTIP");

    //labels need to be shown on screen, but tooltips aren't
    //so if a label is missing, we'll show nothing on screen.
    String label = labelText != null ? labelText : "";

    //if a description is missing, we do NOT want the UA label to be used again,
    //as it is meant to be accessibility only.
    String labelAndDesc = descText != null ? descText : "";
    String desc = "";

    //Set the description as anything after the label, if the tooltip is longer than the label
    if(labelAndDesc.length() > label.length()) {
      // The first label length plus one characters are dropped without checking the prefix: label
      // "Name" with tooltip "Name Enter full name" gives "Enter full name". A tooltip exactly one
      // character longer gives "".
      desc = labelAndDesc.substring(label.length() + 1);
    }
    returnObj.put(ClientProperties.LABEL, label);
    returnObj.put(ClientProperties.DESCRIPTION, desc);

    return returnObj;
  }

}
