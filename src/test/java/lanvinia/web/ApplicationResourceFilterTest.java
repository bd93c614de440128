package lanvinia.web;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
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

  @Test
  public void passesOnlyWhitelistedResources() throws Exception {
    final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ServletContext.class}, (proxy, method, args) -> "getResourceAsStream".equals(method.getName())
            && "/WEB-INF/app-resource-filter.xml".equals(args[0])
            ? new FileInputStream("src/main/webapp/WEB-INF/app-resource-filter.xml") : null);
    final ApplicationResourceFilter filter = new ApplicationResourceFilter();
    filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {FilterConfig.class}, (proxy, method, args) -> context));
    final List<String> passed = new ArrayList<>();
    for (final String resource : new String[] {"logo.png", "theme/site.css", "site.css.bak", "secret.txt", null}) {
      final WebCalls call = new WebCalls();
      if (resource != null) {
        call.params.put("R", resource);
      }
      filter.doFilter(call.request(HostSession.create()), call.response(), (request, response) -> passed.add(resource));
    }
    assertEquals("[logo.png, theme/site.css]", passed.toString());
  }
}
