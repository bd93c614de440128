// Stand-in for org.apache.commons.json: a thin adapter onto the served org.apache.wink.json4j; a JSON array.
package org.apache.commons.json;

public class JSONArray extends org.apache.wink.json4j.JSONArray {

  private static final long serialVersionUID = 1L;

  @Override
  public JSONArray put(final Object value) throws JSONException {
    try {
      super.put(value);
      return this;
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }

  @Override
  public JSONArray put(final java.util.Map value) throws JSONException {
    return put((Object) value);
  }

  @Override
  public JSONObject getJSONObject(final int index) throws JSONException {
    try {
      // Returns a copy, unlike the library's stored object, so edits are lost.
      return new JSONObject(super.getJSONObject(index));
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }
}
