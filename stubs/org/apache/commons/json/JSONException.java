// Stand-in for org.apache.commons.json: a thin adapter onto the served org.apache.wink.json4j; a JSON failure.
package org.apache.commons.json;

public class JSONException extends org.apache.wink.json4j.JSONException {

  private static final long serialVersionUID = 1L;

  public JSONException(final Throwable cause) {
    super(cause);
  }
}
