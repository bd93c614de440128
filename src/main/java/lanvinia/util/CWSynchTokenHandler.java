package lanvinia.util;

import norvora.omega3.request.RequestItem;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.http.HttpServletRequest;

/**
 * A utility class to support synchronisation token based
 * CSRF protection.
 *
 */
public class CWSynchTokenHandler {
  /**
   * Checks to see if the request token is in the 
   * session cache or not.
   * This method also removes the matched token and any
   * tokens older than the Synchronisation Token Expiry 
   * value (even if the match has failed) to enforce request 
   * once only.
   * 
   * @param ri - token item submitted by client
   * @param req - the current request
   * @return true if a session token is matched or false otherwise
   * @throws DataAccessException 
   */
  public static boolean isTokenValid(RequestItem ri, HttpServletRequest req) 
        throws DataAccessException {
    
    int thousandMs = 1000; //millisecond
    
    // A missing property or any value but "true" (ignoring case) turns validation off, and every
    // request is then valid.
    boolean enableSyncToken = Boolean.valueOf(
        CDEJResources.getApplicationDataProperty(
            "norvora.lanvinia.synch.token.enabled"));
    
    //Only perform validation if enabled
    if (!enableSyncToken) {
      return true;
    }
    
    //Get session token if it exists
    @SuppressWarnings("unchecked")
    Collection<CWSynchToken> tokens = (Collection<CWSynchToken>)req.getSession().getAttribute("cw_sync_token");
    
    // A request without a token always fails, even if the session holds tokens.
    if (ri != null) {
      
      String requestToken = ri.getValue();
      boolean tokenValid = false;
      
      // With no session tokens the result is false and nothing is removed.
      if (tokens != null) {
        long currentTime = System.currentTimeMillis();
        //application data property expiry is in seconds, converting to milliseconds
        long timeout = Long.valueOf(CDEJResources.getApplicationDataProperty(
            "norvora.lanvinia.synch.token.expiry"));
        
        // The timeout is in seconds and must be numeric, or Long.valueOf throws. For example, 300
        // means 300000 ms. The loop keeps going after a match, so one call also prunes every
        // expired token.
        Iterator<CWSynchToken> i = tokens.iterator();
        while (i.hasNext()) {
          // A match aged exactly the timeout still counts (<=), while a non-match of that age is
          // removed (>=). A token stamped ahead of the clock has a negative age and counts as
          // unexpired.
          CWSynchToken token = i.next();
          
          // Check if token matches and is valid after removing it from the pool.
          if (requestToken.equals(token.getToken()) &&
              ((currentTime - token.getTime()) <= (timeout * thousandMs))) {
            tokenValid = true;            
            i.remove();

          // Otherwise remove tokens that have expired (including
          // tokens that do not match).
          } else if ((currentTime - token.getTime()) >= (timeout * thousandMs)) {
            i.remove();

          }
        }
      }
      return tokenValid;
    }
    // If no token in request return false so as to protect against
    // malformed request. Its better to capture the error than to
    // treat the token as valid.
    
    return false;
  }
  
  /**
   * Generate a new token (every time this function is called a new token is
   * generated), store it in the session as attribute cw_sync_token.
   * The variable that the new token is stored into is a collection to store
   * multiple tokens (to support forms opened on various tabs of a browser).
   * Once a token is validated against the list of valid tokens in the collection
   * it is removed as should only be valid for one use.
   * If token is not validated it expires after a certain period of time and is
   * removed by {@link #isTokenValid(RequestItem, HttpServletRequest)}.
   * 
   * @param playerExecutionID - needed to generate synch token
   * @param context - the current rendering context
   * @return the new token
   * @throws DataAccessException 
   */
  public static String addToken (long playerExecutionID,
      RendererContext context) throws DataAccessException {
    
    // playerExecutionID has no effect on the token value.
    CWSynchToken token = new CWSynchToken(playerExecutionID);
    
    @SuppressWarnings("unchecked")
    Collection<CWSynchToken> tokens = (Collection<CWSynchToken>)context.getDataAccessor()
        .getRaw(ClientPaths.SCOPED_ATTRIBUTE_PATH
        .extendPath(new String[] {"session", "cw_sync_token"}));
    
    // ConcurrentLinkedQueue lets requests in the same session add tokens while isTokenValid
    // removes them through its iterator.
    if (tokens == null) {
      // Use a collection that will only ever grow when elements are
      // added the process of which will remove elements that have expired
      // or invalid (see isTokenValid).
      tokens = new ConcurrentLinkedQueue<CWSynchToken>();
    }
    
    tokens.add(token);
    
    // Written back on every call so that a newly created queue reaches the session.
    context.getDataAccessor()
        .setRaw(ClientPaths.SCOPED_ATTRIBUTE_PATH
        .extendPath(new String[] {"session", "cw_sync_token"}), tokens);
    
    return token.getToken();
    
  }
}
