// Stand-in for the norvora framework: what a renderer declares it provides, per rendering.
package norvora.util.client.view;

import java.util.LinkedHashMap;
import java.util.Map;

public class RendererContract {

  private final Map<String, String> provided = new LinkedHashMap<>();

  public RendererContract createSubcontract() {
    return new RendererContract();
  }

  public void provide(final String type, final String targetId) {
    provided.put(type, targetId);
  }
}
