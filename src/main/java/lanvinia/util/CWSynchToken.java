package lanvinia.util;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Represents a single synchronization token.
 *  
 * @see lanvinia.util.CWSynchTokenHandler
 *
 */
public class CWSynchToken implements Serializable {

  /** Serial version */
  private static final long serialVersionUID = 1L;
  
  /** Random number generator. */
  private final static SecureRandom secureRandom = new SecureRandom();
  
  /** Timestamp of last token generated. */
  private static long previous;
  
  /** Timestamp at token instantiation */ 
  private long time = System.currentTimeMillis();
  
  /** Unique token generated for this object */
  private final String token;
  
  /**
   * Constructor.
   * 
   * @param playerExecutionID - player execution ID
   */
  public CWSynchToken (long playerExecutionID) {
    
    // Make sure there is at least 1ms delay between token
    // instantiation.
    synchronized (CWSynchToken.class) {
      // Times strictly increase across all instances in the JVM. Three tokens made in the same
      // millisecond 1000 get 1000, 1001 and 1002, so time can run ahead of the clock.
      if (time <= previous) {
        time = previous + 1;
      }

      previous = time;
    }
    // The token value does not depend on the time or on playerExecutionID; it is a signed decimal
    // long and may be negative.
    token = generateSyncToken();
  }
  
  /**
   * Generates a synchronisation token from the self-seeded
   * secure random number generator.
   * 
   * @return the synchronisation token
   */
  private static String generateSyncToken() {
    return Long.toString(secureRandom.nextLong());
  }
  
  /**
   * Return the token.
   * @return token
   */
  public String getToken() {
    return token;
  }
  
  /**
   * Getter for time attribute
   * @return time
   */
  public long getTime() {
    return time;
  }
}
