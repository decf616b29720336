/*
 * Envelope for a NAS info reply that pairs a success flag with a data payload and an error object;
 * success is a boxed Boolean and may be null, so test it with Boolean.TRUE.equals.
 */
package com.brivomex.print.model.data;

public class NasDetailData {
  private NasInfoData data;
  private NasErrorData error;
  private Boolean success;

  public NasInfoData getData() {
    return data;
  }

  public NasErrorData getError() {
    return error;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setData(NasInfoData data) {
    this.data = data;
  }

  public void setError(NasErrorData error) {
    this.error = error;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }
}
