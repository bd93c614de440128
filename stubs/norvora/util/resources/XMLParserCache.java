// Stand-in for the norvora framework: a namespace-aware DOM document builder, one per thread.
package norvora.util.resources;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class XMLParserCache {

  private static final ThreadLocal<DocumentBuilder> BUILDERS = ThreadLocal.withInitial(() -> {
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  });

  private XMLParserCache() {
  }

  public static DocumentBuilder getDocumentBuilder() {
    final DocumentBuilder builder = BUILDERS.get();
    builder.reset();
    return builder;
  }
}
