package lanvinia.util;

import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utilities for managing the use of server interface in body page rendering
 * during client side processing
 * 
 */
public class ServerInterface {

  private static final String DECLARE_NODE_NAME = "server";

  private static final String PARAM_NODE_NAME = "param";

  private static final String ATTR_CLASS = "class";

  private static final String ATTR_ALIAS = "alias";

  private static final String DEFAULT_CLASS_NAME = "LanviNia";

  private static final String ATTR_METHOD = "method";

  private static final String ATTR_PARAM_NAME = "name";

  private static final String ATTR_PARAM_PATH = "path";

  private static final String ATTR_PARAM_VALUE = "value";

  /**
   * Static, so it is shared by every instance and numbers the GET_RESULTS_n slot of each
   * declaration.
   */
  private static int declareCounter = 0;

  /**
   * Maps an alias, the first path step, to the real path text that replaces it.
   */
  private Map<String, String> paths = new HashMap<String, String>();

  private RendererContext context;

  /**
   * The PAGE alias ends in '/' so that getPath can append the next step's selector directly.
   */
  public ServerInterface(RendererContext context) {

    // Save sala context
    this.context = context;

    // Preload the relevant paths to shortcuts
    paths.put("PAGE", ClientPaths.PARAM_PATH.toString() + "/");

  }

  /**
   * Only direct "server" children are read, and baseNode must be an Element. Each declaration is
   * called on the server at once and its alias registered. Param paths in later declarations can
   * therefore use aliases from earlier ones.
   */
  public void parse(Node baseNode) throws DataAccessException {

    List<Element> declarations = DomUtils.getChildrenByName((Element) baseNode,
        DECLARE_NODE_NAME);

    // Process each server node
    for (Element si : declarations) {

      String className = si.getAttribute(ATTR_CLASS);

      // An absent class attribute reads as an empty string, so it falls back to the default class.
      if (className == null || className.trim().length() == 0) {
        className = DEFAULT_CLASS_NAME;
      }

      // Stays null when there are no params, and declareInterface accepts null.
      Map<String, String> setParams = null;

      String methodName = si.getAttribute(ATTR_METHOD);
      String aliasName = si.getAttribute(ATTR_ALIAS);
      List<Element> setParameterList = DomUtils.getChildrenByName(si,
          PARAM_NODE_NAME);
      if (!setParameterList.isEmpty()) {
        setParams = new HashMap<String, String>();
      }

      for (Element param : setParameterList) {

        String paramName = param.getAttribute(ATTR_PARAM_NAME);
        String paramPath = param.getAttribute(ATTR_PARAM_PATH);

        String paramValue;

        // Without a path, the literal value attribute is used, and an absent value attribute gives
        // an empty string.
        if (paramPath == null || StringHelper.isEmpty(paramPath)) {

          paramValue = param.getAttribute(ATTR_PARAM_VALUE);

        } else {

          // Allow a path to be relative to alias path
          if (!(paramPath.startsWith("/"))) {

            // A relative path is resolved under the page parameter path.
            paramPath = ClientPaths.PARAM_PATH.extendPath(paramPath).toString();
          } else {
            // An absolute path goes through the alias map, so it may start with an alias.
            paramPath = getPath(paramPath).toString();
          }

          paramValue = context.getDataAccessor().get(paramPath);
        }
        // If a param name repeats, the last one wins.
        setParams.put(paramName, paramValue);
      }

      // Preprocess and declare any server Interface calls
      String realPath = declareInterface(className, methodName, setParams);

      // A repeated alias replaces the earlier mapping.
      paths.put(aliasName, realPath);
    }

  }

  /**
   * Returns a real path prefixed by any matching alias
   * 
   * eg ALIAS_PATH => Server interface path
   * 
   * must use getPath methods to fetch data using these paths (as they express
   * an alias rather than a real bop path)
   * 
   * @param aliasPath
   *          Path with any aliased parts
   * @return
   */
  public Path getPath(String aliasPath) {

    return getPath(new DefaultPath(aliasPath));
  }

  /**
   * Returns a real path prefixed by any matching alias. Not robust for nested
   * aliases if we alias an alias (but would be a problem if we adopt the
   * salaPath alias structure /BOPI.ALIAS)
   * 
   * eg ALIAS_PATH => Server interface path
   * 
   * must use getPath methods to fetch data using these paths (as they express
   * an alias rather than a real bop path)
   * 
   * @param aliasPath
   *          Path with any aliased parts
   * @return
   */
  public Path getPath(Path aliasPath) {

    // Build the real path
    String alias = aliasPath.getStep(0).getSelector();
    // Only the first step is looked up. An unknown alias returns the input path unchanged.
    String translation = paths.get(alias);

    if (translation == null) {
      return aliasPath;
    }

    String realPath = translation
        + (aliasPath.size() > 1 ? aliasPath.getStep(1).getSelector() : "");

    // Check for predicates and add them in
    if (aliasPath.size() > 1) {
      // Predicates are copied from the second step only. Steps from the third onward are appended
      // whole below.
      Step step = aliasPath.getStep(1);
      if (step.size() > 0) {
        for (int i = 0; i < step.size(); i++) {
          realPath = realPath + "[" + step.getPredicate(i) + "]";
        }
      }
    }

    // If path has many steps then get the components from the aliased path
    Path path = new DefaultPath(realPath);
    if (aliasPath.size() > 2) {
      return path.extendPath(aliasPath.pathFrom(2));

    } else {
      return path;
    }
  }

  public String getAliasPath(String alias) {

    return paths.get(alias);
  }

  /**
   * Creates a server interface call based on the settings of the server
   * interface node
   * 
   * @param className
   *          Name of the server interface
   * @param methodName
   *          Method to invoke
   * @param setParams
   *          Parameters to add to the server interface before it is called.
   *          This Map will have the server interface parameter names as the
   *          keys and their values will be the map values.
   * 
   * @return alias path for results of Server interface call
   * @throws DataAccessException
   */
  private String declareInterface(String className, String methodName,
      Map<String, String> setParams) throws DataAccessException {

    DataAccessor dataAccessor = context.getDataAccessor();

    // We are guaranteed not to have an alias path attribute in here
    int maxCounter = 1000;
    // The counter is compared before it is incremented. Names therefore run GET_RESULTS_1 to
    // GET_RESULTS_1001, then restart at GET_RESULTS_0, and a slot name recurs after 1002
    // declarations.
    if (declareCounter++ > maxCounter) {
      declareCounter = 0;
    }

    String getName = "GET_RESULTS_" + declareCounter;
    // The declare path carries the slot name, "norvora", the class and the method, in that order.
    Path pathDeclareSI = ClientPaths.BOPI_DECLARE_PATH.extendPath(new String[] {
        getName, "norvora", className, methodName });
    Path pathCallSi = ClientPaths.BOPI_CALL_PATH.extendPath(new String[] {
        getName });
    Path pathSiSetParam = ClientPaths.BOPI_PATH.extendPath(new String[] {
        getName });

    // start processing the BOPI interface
    dataAccessor.execute(pathDeclareSI);

    // Simply set the parameters requested
    if (setParams != null && !setParams.isEmpty()) {
      // Params are set after the declaration and before the call. Setting them before the
      // declaration would target an undeclared slot.
      for (String key : setParams.keySet()) {
        dataAccessor.set(pathSiSetParam.extendPath(new String[] { key }),
            setParams.get(key));
      }
    }
    dataAccessor.execute(pathCallSi);

    // The alias target ends in result$, which getPath extends with the second step's selector.
    return ClientPaths.BOPI_PATH.extendPath(
        new String[] { getName, "result$" }).toString();
  }

}
