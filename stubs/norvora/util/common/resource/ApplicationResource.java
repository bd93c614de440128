// Stand-in for the norvora framework: an application resource and its content.
package norvora.util.common.resource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ApplicationResource {

  private final byte[] content;

  public ApplicationResource(final byte[] content) {
    this.content = content.clone();
  }

  public Reader getContentReader() {
    return new InputStreamReader(new java.io.ByteArrayInputStream(content), StandardCharsets.UTF_8);
  }
}
