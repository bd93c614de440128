// Stand-in for the norvora framework: the application resources by name and locale, from the application resources folder
// (setting standin.app.resources) or else the classpath; a properties resource may be named without
// its extension and is looked for per locale, as a bundle is.
package norvora.util.client.application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import norvora.util.client.ClientException;
import norvora.util.common.resource.ApplicationResource;

import standin.DataStore;

public final class ApplicationResourceCache {

  private static final ApplicationResourceCache INSTANCE = new ApplicationResourceCache();

  private ApplicationResourceCache() {
  }

  public static ApplicationResourceCache getInstance() {
    return INSTANCE;
  }

  public ApplicationResource getResource(final String name, final Locale locale)
      throws ClientException {
    final String[] candidates = {name + "_" + locale + ".properties",
        name + "_" + locale.getLanguage() + ".properties", name + ".properties", name};
    for (final String candidate : candidates) {
      try {
        final File file = new File(DataStore.appResources(), candidate);
        if (file.isFile()) {
          return new ApplicationResource(Files.readAllBytes(file.toPath()));
        }
        try (InputStream in = ApplicationResourceCache.class.getResourceAsStream("/" + candidate)) {
          if (in != null) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
              out.write(buffer, 0, n);
            }
            return new ApplicationResource(out.toByteArray());
          }
        }
      } catch (final IOException e) {
        throw new ClientException(-600, candidate, e);
      }
    }
    throw new ClientException(-601, name, null);
  }
}
