/*
 * Base NAS request form: a target URL plus request parameters such as api, version and method. The
 * login, download and upload forms all extend it.
 */
package com.brivomex.print.model.form;

import java.util.Map;

public class NasInfoForm {

  private String url;

  private Map<String, String> requestParams;

  public String getUrl() {
    return url;
  }

  public Map<String, String> getRequestParams() {
    return requestParams;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setRequestParams(Map<String, String> requestParams) {
    this.requestParams = requestParams;
  }
}
