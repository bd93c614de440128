// Stand-in for the norvora framework: the client's domains, from the renderer registry.
package norvora.util.client.domain.util;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;

import standin.RendererRegistry;

public final class ClientDomains {

  private ClientDomains() {
  }

  public static Domain getClientDomain(final String domainName) throws DomainException {
    return RendererRegistry.get().domain(domainName);
  }
}
