package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

/** Renders a host page given as text, as PageHost does from a file, over the examples' pages and server data. */
public final class HostPages {

  static {
    // Set once when the class loads, overwriting any values set earlier.
    System.setProperty("standin.app.resources", "examples/pages");
    System.setProperty("standin.server.data", "examples/server-data.xml");
    System.setProperty("standin.applications", "examples/applications.xml");
    System.setProperty("standin.codetables", "examples/codetables.xml");
  }

  private HostPages() {
  }

  public static String render(final String page) throws Exception {
    return render(new PageHost(Locale.ENGLISH), page);
  }

  public static String render(final PageHost host, final String page) throws Exception {
    // The page text is parsed as UTF-8 with a default, non-namespace-aware parser.
    return host.render(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
  }

  /** Runs the call with the setting naming a file of the given text, then puts the setting back. */
  public static <T> T withFile(final String setting, final String text, final Callable<T> call) throws Exception {
    // Read before the swap so the previous value can be put back.
    final String before = System.getProperty(setting);
    final File file = File.createTempFile("setting", ".xml");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    try {
      System.setProperty(setting, file.getPath());
      // The call's result or exception passes straight out; either way, the finally block puts the
      // setting back.
      return call.call();
    } finally {
      System.setProperty(setting, before);
    }
  }

  /** A host page playing the named page definition, with the rest of the host page after it. */
  public static String player(final String page, final String rest) {
    // Request id 101 and two people are always present, and the caller's rest goes before the
    // PAGE_PLAYER field.
    return "<page><request name='page' value='" + page + "'/><request name='id' value='101'/>"
        + "<data path='/data/config'><config><header isDisplay='true'/></config></data>"
        + "<data path='/data/people/person[1]/name' value='Bob'/><data path='/data/people/person[2]/name' value='Cy'/>"
        + rest + "<field domain='PAGE_PLAYER' source='/data/config' target='/data/si/ACTION/key$pageData'/>";
  }
}
