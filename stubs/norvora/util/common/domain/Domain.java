// Stand-in for the norvora framework: a data domain, which may derive from another.
package norvora.util.common.domain;

public interface Domain {

  String getName();

  boolean isDescendant(String domainName) throws DomainException;
}
