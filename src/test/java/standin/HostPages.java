package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/** Renders a host page given as text, as PageHost does from a file. */
public final class HostPages {

  private HostPages() {
  }

  public static String render(final String page) throws Exception {
    return new PageHost(Locale.ENGLISH).render(DocumentBuilderFactory.newInstance()
        .newDocumentBuilder().parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)))
        .getDocumentElement());
  }
}
