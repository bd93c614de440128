package lanvinia.util;

import norvora.omega3.request.RequestUtils;

public class ParameterEncodingHelper {

  /**
   * URL-encodes the names and values of the page parameters
   * 
   * @param paramValue
   *          page parameters of the form name=value&name=value
   * @return the encoded page parameters, each prefixed with &
   */
  public static String getEncodedPageParams(String paramValue) {

    // Null input gives an empty string, not null. Each pair comes out prefixed with '&', so
    // "a=1&b" becomes "&a=1&b=".
    String newPageParams = "";

    if (paramValue != null) {
      // Split into key value pairs
      String[] splitOne = paramValue.split("&");

      for (int i = 0; i < splitOne.length; i++) {
        // Have a key value pair
        if (!"".equals(splitOne[i].trim())) {
          // The limit of 2 keeps any later '=' inside the value, so "q=a=b" encodes name "q" and
          // value "a=b".
          String[] splitTwo = splitOne[i].split("=", 2);
          String encodedName = RequestUtils.escapeURL(splitTwo[0]);
          String encodedValue = splitTwo.length > 1
              ? RequestUtils.escapeURL(splitTwo[1]) : "";
          newPageParams = newPageParams + "&" + encodedName + "="
              + encodedValue;
        }
      }
    }

    return newPageParams;
  }
}
