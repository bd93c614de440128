package lanvinia.util;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;

import org.w3c.dom.Node;

/**
 *
 * This class has helper methods for Player framework widgets which implements
 * the <code>lanvinia.util.RendererHelper</code> interface.
 *
 */
public abstract class AbstractRendererHelper implements RendererHelper<Node> {

/**
 * this method is to get high contrast enabled preference
 * @param rendererContext
 * @return true if the user preference enables high contrast mode
 * @throws DataAccessException
 */
protected boolean isAppInHighContrastMode(RendererContext rendererContext) throws DataAccessException{
  // User preferences are read from the session-scoped "__o3uprefs" attribute.
  Path prefsPath =
    ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(
        new String[] { "session", "__o3uprefs" });

  UserPreferences prefs = (UserPreferences)rendererContext.getDataAccessor().getRaw(prefsPath);

  boolean ishighContrastMode=false;

try {
  // Only "true", ignoring case, gives true; null or any other text gives false, as does an unset
  // preference.
  ishighContrastMode = new Boolean((String)prefs.getUserPreference("high.contrast.enabled"));
} catch (JDEException e) {
  /* high
   * contrast preference not set, treated as false */
}
    return  ishighContrastMode;
  }
}
