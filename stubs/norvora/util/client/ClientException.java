// Stand-in for the norvora framework: the client's checked exception.
package norvora.util.client;

import norvora.util.common.JDEException;

public class ClientException extends JDEException {

  private static final long serialVersionUID = 1L;

  public ClientException(final int messageId) {
    super(messageId, null);
  }

  public ClientException(final int messageId, final Throwable cause) {
    super(messageId, cause, null);
  }

  public ClientException(final int messageId, final String arg, final Throwable cause) {
    super(messageId, cause, new String[] {arg});
  }
}
