// Stand-in for the norvora framework: an unknown or unusable domain.
package norvora.util.common.domain;

import norvora.util.client.ClientException;

public class DomainException extends ClientException {

  private static final long serialVersionUID = 1L;

  public DomainException(final int messageId, final String domainName) {
    super(messageId, domainName, null);
  }
}
