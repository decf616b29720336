/*
 * Bean holding only an error code string from a NAS reply.
 */
package com.brivomex.print.model.data;

public class NasErrorData {

  private String code;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
