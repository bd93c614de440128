package lanvinia.util;

import norvora.omega3.util.CDEJResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * This helper provides a generic means of reading application.properties values
 * and convenience methods for specialized access to values
 * (i.e. comma separated, structure data/collections of data)
 *
 */
public class ApplicationPropertyHelper {

  /**
   * Retrieves a comma separated application.property value as a list
   *
   * @param propertyName - application.property key
   * @return the trimmed values, empty if the property is not set
   */
  public static List<String> getCommaSeparatedAppPropertyAsList(String propertyName){
    List<String> returnObj = new ArrayList<String>();
    String propValue = CDEJResources.getApplicationDataProperty(propertyName);
    if(null != propValue){
      // "a, b ,c" gives [a, b, c]. Empty middle entries are kept as "", trailing empty entries are
      // dropped, and an empty value gives [""].
      List<String> valueList = Arrays.asList(propValue.split(","));
      for (String value : valueList) {
        returnObj.add(value.trim());
      }
    }
    return returnObj;
  }

}
