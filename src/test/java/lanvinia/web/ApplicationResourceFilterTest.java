/*
 * Runs ApplicationResourceFilter over a list of resource names and records which ones reach the
 * chain. passed() inits the filter with a config that answers the same fake servlet context for
 * every method. It then filters one request per name, passing the name as parameter R, and a null
 * name sends no R at all.
 */
package lanvinia.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

import lanvinia.servlet.filter.ApplicationResourceFilter;

import org.junit.Test;

import standin.HostSession;
import standin.WebCalls;

public class ApplicationResourceFilterTest {

  private static String passed(final String file, final String... resources) throws Exception {
    // Suffix matching lets the one file answer whatever path the filter asks for. Any path the
    // file name does not end with gives null.
    final ServletContext context = (ServletContext) Proxy.newProxyInstance(ApplicationResourceFilterTest.class.getClassLoader(),
        new Class<?>[] {ServletContext.class}, (proxy, method, args) -> "getResourceAsStream".equals(method.getName())
            && file.endsWith((String) args[0]) ? new FileInputStream(file) : null);
    final ApplicationResourceFilter filter = new ApplicationResourceFilter();
    filter.init((FilterConfig) Proxy.newProxyInstance(ApplicationResourceFilterTest.class.getClassLoader(),
        new Class<?>[] {FilterConfig.class}, (proxy, method, args) -> context));
    final List<String> passed = new ArrayList<>();
    for (final String resource : resources) {
      final WebCalls call = new WebCalls();
      if (resource != null) {
        call.params.put("R", resource);
      }
      // The chain lambda runs only for a request the filter lets through, so passed lists the
      // allowed names in order.
      filter.doFilter(call.request(HostSession.create()), call.response(), (request, response) -> passed.add(resource));
    }
    return passed.toString();
  }

  @Test
  public void passesOnlyWhitelistedResources() throws Exception {
    // With the project's own filter file, only the first two names may pass. A backup suffix, an
    // unlisted file and a missing parameter are all stopped.
    assertEquals("[logo.png, theme/site.css]", passed("src/main/webapp/WEB-INF/app-resource-filter.xml",
        "logo.png", "theme/site.css", "site.css.bak", "secret.txt", null));
  }

  @Test
  public void matchesACustomPatternAgainstTheWholeName() throws Exception {
    // The custom file sits in a WEB-INF folder of a new temp directory. With the pattern *.png,
    // logo.png passes but logo.png.txt does not, so the pattern must match the whole name.
    final File custom = new File(Files.createDirectory(Files.createTempDirectory("web").resolve("WEB-INF")).toFile(),
        "custom-app-resource-filter.xml");
    Files.write(custom.toPath(), "<filter><allow regex='*.png'/></filter>".getBytes("UTF-8"));
    assertEquals("[logo.png]", passed(custom.getPath(), "logo.png", "logo.png.txt"));
  }
}
