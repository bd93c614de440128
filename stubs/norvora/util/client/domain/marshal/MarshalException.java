// Stand-in for the norvora framework: a marshal's checked exception.
package norvora.util.client.domain.marshal;

import norvora.util.common.JDEException;

public class MarshalException extends JDEException {

  private static final long serialVersionUID = 1L;

  public MarshalException(final int messageId, final String[] args) {
    super(messageId, args);
  }

  public MarshalException(final int messageId, final Throwable cause, final String[] args) {
    super(messageId, cause, args);
  }
}
