/*
 * Adds a map of header names to values on top of the URL and request parameters.
 */
package com.brivomex.print.model.form;

import java.util.Map;

public class NasDownloadForm extends NasInfoForm {

  private Map<String, String> headers;

  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }
}
