// Stand-in for the norvora framework: the roots of the client's data paths.
package norvora.util.client.path.util;

import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

public final class ClientPaths {

  /** Request parameters, by name. */
  public static final Path PARAM_PATH = new DefaultPath("/data/param");

  /** Scoped attributes: session/&lt;name&gt;. */
  public static final Path SCOPED_ATTRIBUTE_PATH = new DefaultPath("/data/scoped");

  /** Server-interface calls: &lt;name&gt;/&lt;parameter&gt; and &lt;name&gt;/result$&lt;field&gt;. */
  public static final Path BOPI_PATH = new DefaultPath("/data/si");

  /** Declares a call: &lt;name&gt;/&lt;package&gt;/&lt;class&gt;/&lt;method&gt;. */
  public static final Path BOPI_DECLARE_PATH = new DefaultPath("/action/declare");

  /** Makes a declared call: &lt;name&gt;. */
  public static final Path BOPI_CALL_PATH = new DefaultPath("/action/call");

  /** Texts of property bundles: &lt;bundle&gt;/&lt;key&gt;. */
  public static final Path GENERAL_RESOURCES_PATH = new DefaultPath("/data/resources");

  /** Code-table descriptions: &lt;table&gt;[&lt;code&gt;]. */
  public static final Path CODE_TABLE_PATH = new DefaultPath("/data/codetable");

  /** Application resources: &lt;name&gt;/binary. */
  public static final Path APP_RESOURCE_PATH = new DefaultPath("/data/app-resource");

  /** Application view configurations: &lt;applicationID&gt;. */
  public static final Path APPLICATION_PATH = new DefaultPath("/data/application");

  private ClientPaths() {
  }
}
