package lanvinia.util;

import norvora.ieg.player.PlayerUtils;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.client.application.ApplicationResourceCache;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.resource.ApplicationResource;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * A utility helper to provide widgets with commonly used java
 * methods.
 *
 */
public class ClientWidgetHelper {

  private static final String kAboutBlank = "about:blank"; //$NON-NLS-$1
  
  private static final String kMibeLorHomeProps ="MibeLorHome"; //$NON-NLS-$1
  private static final String kIFrameTitleKey = "IFrame.Label.MainContent"; //$NON-NLS-$1
  
  /**
   * Gets the o3ctx value from the request
   *
   * @param context The renderer context.
   * @return The o3ctx value.
   * @throws DataAccessException
   */
  public static String getO3Ctx(RendererContext context) throws DataAccessException{

    // fetch o3ctx attribute value from the client request
    String o3ctx = context.getDataAccessor().get (
      new String[] { ClientPaths.PARAM_PATH + "/" + "o3ctx"});

    // return fetched value if its not empty otherwise
    // return default value.
    if (StringUtils.isNotBlank(o3ctx)){
      return o3ctx;
    }else{
      // Used when o3ctx is missing, empty or whitespace only.
      return "4096"; //$NON-NLS-$1
    }

  }
  
  /**
   * Extract the IFrame title.
   * 
   * @param context The context to get user's locale from.
   * @param iframeUrl The url loaded in the IFrame.
   * @return The resolved IFrame title
   */
  public static String getIFrameContentTitle(final RendererContext context, final String iframeUrl) {
    
    // Generate blank title if the url is blank.
    if (isBlankIframeUrl(iframeUrl)) {
      // A blank URL or "about:blank" in any case gets an empty title.
      return StringUtils.EMPTY;
    }
    
    try {
      // Only RuntimeException is caught, and a blank property also yields an empty title.
      final String iFrameTitle = PlayerUtils.getProperty(kMibeLorHomeProps,
          kIFrameTitleKey, context);
      return StringUtils.isNotBlank(iFrameTitle) ? iFrameTitle : StringUtils.EMPTY; 
    } catch (final RuntimeException re) {
      // a failed property lookup should not fail the rendering
      return StringUtils.EMPTY;
    }
  }
  
  /**
   * Extract the IFrame title.
   * 
   * @param request The request to get user's locale from.
   * @param iframeUrl The url loaded in the IFrame.
   * @return The resolved IFrame title
   * @throws IOException 
   * @throws ClientException 
   * @throws DataAccessException 
   */
  public static String getIFrameContentTitle(final HttpServletRequest request, final String iframeUrl)
    throws ClientException, DataAccessException, IOException {

    // Generate blank title if the url is blank.
    if (isBlankIframeUrl(iframeUrl)) {
      return StringUtils.EMPTY;
    }

    // Unlike the RendererContext overload, lookup failures here propagate to the caller; only a
    // missing key falls back to "".
    final UserPreferences prefs = UserPreferencesFactory.getUserPreferences(request.getSession());

    final ApplicationResource appRes = ApplicationResourceCache.getInstance().getResource(
      kMibeLorHomeProps, prefs.getLocale());
    final Properties props = new Properties();
    // The title is loaded from the locale-specific resource for the user's preferred locale.
    props.load(appRes.getContentReader());
    return StringUtils.defaultString(props.getProperty(kIFrameTitleKey));
  }

  private static boolean isBlankIframeUrl(final String iFrameUrl) {
    return StringUtils.isBlank(iFrameUrl) || kAboutBlank.equalsIgnoreCase(iFrameUrl);
  }
}
