// Stand-in for the norvora framework: a failure to read, write or execute at a data path.
package norvora.util.common.path;

import norvora.util.common.JDEException;

public class DataAccessException extends JDEException {

  private static final long serialVersionUID = 1L;

  public DataAccessException(final int messageId, final String[] args) {
    super(messageId, args);
  }

  public DataAccessException(final int messageId, final Throwable cause, final String[] args) {
    super(messageId, cause, args);
  }
}
