// Stand-in for the norvora framework's generated server-interface wrappers (the *_TH classes): fields
// set by index are the call's parameters ("0", "1", ...), and the answer's fields are read back by index.
package standin;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import norvora.util.common.JDEException;

public class ServerCall {

  private final String className;
  private final String method;
  private final Map<String, String> fields = new TreeMap<>();

  protected ServerCall(final String className, final String method) {
    this.className = className;
    this.method = method;
  }

  public void setFieldValue(final int index, final String value) {
    fields.put(String.valueOf(index), value);
  }

  public String getFieldValue(final int index) {
    return fields.get(String.valueOf(index));
  }

  public void callServer() throws JDEException {
    final Map<String, List<Object>> results = AppServer.call(className, method, fields);
    for (final Map.Entry<String, List<Object>> result : results.entrySet()) {
      fields.put(result.getKey(), String.valueOf(result.getValue().get(0)));
    }
  }
}
