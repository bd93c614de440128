// Stand-in for org.apache.commons.json: a thin adapter onto the served org.apache.wink.json4j; a JSON object.
package org.apache.commons.json;

import java.io.Writer;
import java.util.Map;

public class JSONObject extends org.apache.wink.json4j.JSONObject {

  private static final long serialVersionUID = 1L;

  public JSONObject() {
  }

  public JSONObject(final String json) throws JSONException {
    super(parse(json));
  }

  JSONObject(final Map<?, ?> map) {
    super(map);
  }

  private static Map<?, ?> parse(final String json) throws JSONException {
    try {
      return new org.apache.wink.json4j.JSONObject(json);
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }

  @Override
  public JSONObject put(final String key, final Object value) throws JSONException {
    try {
      // the served serializer takes its own array type only
      super.put(key, value instanceof JSONArray
          ? new org.apache.wink.json4j.JSONArray((java.util.Collection<?>) value) : value);
      return this;
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }

  @Override
  public JSONObject put(final String key, final java.util.Collection value) throws JSONException {
    return put(key, (Object) value);
  }

  @Override
  public JSONArray getJSONArray(final String key) throws JSONException {
    try {
      // Fills a new array from the stored one, so later changes to it do not reach this object,
      // unlike the library, which returns the stored array itself.
      final JSONArray array = new JSONArray();
      array.addAll(super.getJSONArray(key));
      return array;
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }

  @Override
  public Writer write(final Writer out) throws JSONException {
    try {
      return super.write(out);
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new JSONException(e);
    }
  }
}
