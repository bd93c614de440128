package lanvinia.util;

import norvora.omega3.request.RequestUtils;
import norvora.util.resources.StringUtil;

/**
 * Utility methods to help manipulating URL's
 */
public class URLTools {

  /**
   * <p>
   * Default private constructor to prevent instantiation
   * </p>
   */
  private URLTools() {

  }

  /**
   * Method to encode a set of url page parameters so they can be used as part
   * of another set of page parameters i.e. params for an incontextpage link
   */
  public static String encodePageParams(String pageParams) {

    // Null or empty input is returned as is, so null stays null, unlike ParameterEncodingHelper,
    // which returns "".
    if (StringUtil.isNullOrEmpty(pageParams)) {

      return pageParams;
    }

    String[] params = pageParams.split("&");

    String returnString = "";
    for (int i = 0; i < params.length; i++) {
      String paramValue = params[i];

      if (paramValue.trim().length() == 0) {
        //The element is blank so lets look at the next one.
        continue;
      }

      if (paramValue.indexOf("=") > -1) {
        // The limit of 2 keeps any later '=' inside the value.
        String[] components = paramValue.split("=", 2);

        returnString += "&" + RequestUtils.escapeURL(components[0]) + "=";

        if(components.length > 1) {
          returnString += RequestUtils.escapeURL(components[1]);
        }

      } else {
        // A parameter without '=' is emitted without one, so "a=1&b" becomes "&a=1&b".
        returnString += "&" + RequestUtils.escapeURL(paramValue);
      }
    }

    return returnString;
  }
}
