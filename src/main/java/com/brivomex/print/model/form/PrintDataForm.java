/*
 * Adds the print payload to the multipart form as one or more strings, with a required isUrl flag
 * that selects how they are read; validation rejects a null or empty list.
 */
package com.brivomex.print.model.form;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class PrintDataForm extends PrintMultipartDataForm {

  @NotNull
  @Size(min = 1)
  private List<String> data;

  @NotNull
  private Boolean isUrl;

  public List<String> getData() {
    return data;
  }

  public Boolean getIsUrl() {
    return isUrl;
  }

  public void setData(List<String> data) {
    this.data = data;
  }

  public void setIsUrl(Boolean isUrl) {
    this.isUrl = isUrl;
  }
}
