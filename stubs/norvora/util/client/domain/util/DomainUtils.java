// Stand-in for the norvora framework: parses and formats values of a domain; a date domain (one descending from SVR_DATE) is
// entered as M/d/yyyy and formatted generically as yyyyMMdd.
package norvora.util.client.domain.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import norvora.util.common.JDEException;

public final class DomainUtils {

  private static final String DATE_DOMAIN = "SVR_DATE";

  private DomainUtils() {
  }

  private static SimpleDateFormat format(final String pattern) {
    final SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setLenient(false);
    return format;
  }

  public static Object parseAndValidate(final String value, final String domainName,
      final boolean mandatory) throws JDEException {
    if (value == null || value.isEmpty()) {
      if (mandatory) {
        throw new JDEException(-700, new String[] {null});
      }
      return null;
    }
    if (!ClientDomains.getClientDomain(domainName).isDescendant(DATE_DOMAIN)) {
      return value;
    }
    try {
      return format("M/d/yyyy").parse(value);
    } catch (final ParseException e) {
      throw new JDEException(-701, e, new String[] {null, value});
    }
  }

  public static String formatGeneric(final Object value, final String domainName) {
    if (value instanceof Date) {
      return format("yyyyMMdd").format((Date) value);
    }
    return value == null ? "" : value.toString();
  }
}
