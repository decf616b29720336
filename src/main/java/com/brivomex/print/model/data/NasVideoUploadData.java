/*
 * Envelope for a video upload reply with the same success, data and error shape as the login and
 * info replies, but with NasVideoData as its payload.
 */
package com.brivomex.print.model.data;

public class NasVideoUploadData {

  private NasVideoData data;

  private NasErrorData error;

  private Boolean success;

  public NasVideoData getData() {
    return data;
  }

  public NasErrorData getError() {
    return error;
  }

  public Boolean getSuccess() {
    return success;
  }

  public void setData(NasVideoData data) {
    this.data = data;
  }

  public void setError(NasErrorData error) {
    this.error = error;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }
}
