/*
 * Envelope for a NAS login reply with the same success, data and error shape as the other reply
 * classes, but with NasCredentialData as its payload; success is a boxed Boolean that may be null.
 */
package com.brivomex.print.model.data;

public class NasLoginData {

  private NasCredentialData data;

  private NasErrorData error;

  private Boolean success;

  public NasCredentialData getData() {
    return data;
  }

  public NasErrorData getError() {
    return error;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setData(NasCredentialData data) {
    this.data = data;
  }

  public void setError(NasErrorData error) {
    this.error = error;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }
}
