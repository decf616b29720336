/*
 * Extends the shared print form with the payload, given either inline as dataString or by
 * reference as dataUrl; neither field has a validation constraint.
 */
package com.brivomex.print.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Print String Form")
public class PrintStringForm extends AbstractPrintForm {

  private String dataString;

  private String dataUrl;

  public String getDataString() {
    return dataString;
  }

  public String getDataUrl() {
    return dataUrl;
  }

  public void setDataString(String dataString) {
    this.dataString = dataString;
  }

  public void setDataUrl(String dataUrl) {
    this.dataUrl = dataUrl;
  }
}
