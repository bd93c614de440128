package lanvinia.util;

import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Utilities for managing the use of norvora.LanviNia helper functions
 * 
 * Methods return a String value or Document.
 * 
 * The method calls BOPI programs prefixed GET_RESULTS.
 * 
 * The returned field values must be prefixed result$ with.
 * 
 * For example:
 * 
 * <code>
 * HashMap params = new HashMap();
 * params.put("MNameWithSpaces", "First Middle Last");  
 * return TextHelperUtil.getDocument("getTodos", "result$getTodos", rc, params);
 * 
 * And follow on sala:
 * <param name="MNameWithSpaces" value="First Middle Last"/> 
 * 
 * <alias path="/BODY/CONTENT/CONTENT_OVERLAY/PARAM/BOPI.LanviNia">
 *    <server class="LanviNia" method="getTodos" alias="TODOS">
 *      <param name="MName" value="|XXX"/>
 *    </server>
 *  </aliases>
 * </code>
 * 
 * 
 */
public class TextHelperUtil {

  /**
   * Every call uses the same fixed GET_RESULTS slot, unlike the numbered slots in ServerInterface.
   * Each call therefore overwrites the previous results, which must be read before the next call.
   */
  private static final Path PATH_DECLARE_SI = ClientPaths.BOPI_DECLARE_PATH.extendPath(new String[] { "GET_RESULTS/norvora" });

  
  private static final String DEFAULT_TEXT_HELPER = "LanviNia";
  
  private static final Path PATH_CALL_SI = ClientPaths.BOPI_CALL_PATH.extendPath(new String[] { "GET_RESULTS" });

  private static final Path PATH_SI_PARAM = ClientPaths.BOPI_PATH.extendPath(new String[] { "GET_RESULTS" });


  /**
   * Invoke the helper function
   * 
   * @param method
   * @param paramName
   * @param context
   * @param setParams
   * @return
   * @throws DataAccessException
   */
  public static String getString(String method, String paramName,
      RendererContext context, Map<String, String> setParams)
      throws DataAccessException {

    // Uses the default helper class.
    return getString(DEFAULT_TEXT_HELPER, method, paramName, context, setParams);
  }
  
  /**
   * Invoke the pass in helper function 
   * 
   * @param helperClass
   * @param method
   * @param paramName
   * @param context
   * @param setParams
   * @return
   * @throws DataAccessException
   */
  public static String getString(String helperClass, String method, String paramName,
      RendererContext context, Map<String, String> setParams)
      throws DataAccessException {
    
    // Populate and Invoke the WCA helper function as per paramenters passed
    callServerInterface(helperClass, method, context, setParams);
    
    // Return parameter value
    return context.getDataAccessor().get(getPath(paramName));
  }

  /**
   * Carry our the server interface call but don't return any data - this
   * requires a BOPI pointer on the pagedata prefixed result$
   * 
   * This enables other calls (say in BOPI_PAGE_STATUS) to check success or
   * error messages
   * 
   * @param method
   * @param context
   * @param setParams
   * @throws DataAccessException
   */
  public static void callServerInterface(String method,
    RendererContext context, Map<String, String> setParams) throws DataAccessException {
 
    // Uses the default helper class.
    callServerInterface(DEFAULT_TEXT_HELPER, method, context, setParams);
  }


  /**
   * Carry our the server interface call but don't return any data - this
   * requires a BOPI pointer on the pagedata prefixed result$
   * 
   * This enables other calls (say in BOPI_PAGE_STATUS) to check success or
   * error messages
   * 
   * @param className
   * @param method
   * @param context
   * @param setParams
   * @throws DataAccessException
   */
  public static void callServerInterface(String className, String method,
      RendererContext context, Map<String, String> setParams)
      throws DataAccessException {

    // The order is declare, then set params, then call. Params written before the declaration
    // would not belong to the declared call. A null params map skips the setting step.
    DataAccessor dataAccessor = context.getDataAccessor();

    
    // Prepare the Server Interface Call
    dataAccessor.execute(PATH_DECLARE_SI.extendPath(new String[] { className, method }));

    // Populate the parameters
    if (setParams != null) {
      // Each entry is written as a field of the GET_RESULTS slot, keyed by its name.
      for (String key : setParams.keySet()) {
        dataAccessor.set(
            PATH_SI_PARAM.extendPath(new String[] { key }),
            setParams.get(key));
      }
    }

    // Call the interface
    dataAccessor.execute(PATH_CALL_SI);
  }

  /**
   * Fetch a single value result
   * @param paramName
   * @return
   */
  public static Path getPath(String paramName) {
    // Adds the result$ prefix, so "getTodos" is read from GET_RESULTS/result$getTodos.
    return PATH_SI_PARAM.extendPath(new String[] { "result$" + paramName });
  }

  /**
   * Populate the pagedata with a document result set. The resultant XML will be
   * put under the node identified by the paramName.
   * 
   * For example (by default expects norvora package and field result$):
   * 
   * <code>
   * HashMap params = new HashMap();
   * params.put("MNameWithSpaces", "First Middle Last");  
   * return TextHelperUtil.getDocument("getTodos", "result$getTodos", rc, params);
   * </code>
   * 
   * will populate:
   * 
   * <code>
   *  <result$getTodos/>
   *   </result$getTodos> 
   * </code>
   * 
   * @param method
   * @param paramName
   * @param context
   * @param setParams
   * @return
   * @throws DataAccessException
   */
  public static Document getDocument(String method, String paramName,
      RendererContext context, Map<String, String> setParams)
      throws DataAccessException {

    // Uses the default helper class.
    return getDocument(DEFAULT_TEXT_HELPER, method, paramName, context, setParams);
  }

  /**
   * Invoke the pass in helper function
   * 
   * @param textHelper
   * @param method
   * @param paramName
   * @param context
   * @param setParams
   * @return
   * @throws DataAccessException
   */
  public static Document getDocument(String textHelper, String method,
      String paramName, RendererContext context,
      Map<String, String> setParams) throws DataAccessException {

    String xml = getString(textHelper, method, paramName, context, setParams);
    // The result of the string call is parsed as XML, so the result field must hold XML text.
    return XmlTools.parseXmlText(xml);
  }

}
