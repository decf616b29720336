/*
 * Carries the data payload of a video upload reply: string fields blSkip, file, pid and progress
 * as received, plus a numeric duration in seconds and a size in bytes.
 */
package com.brivomex.print.model.data;

public class NasVideoData {

  /**
   * blSkip and progress are kept as strings, so callers must parse them before any boolean or
   * numeric test.
   */
  private String blSkip;

  private String file;

  private String pid;

  private String progress;

  private Double durationInSeconds;

  private Long sizeInBytes;

  public String getBlSkip() {
    return blSkip;
  }

  public String getFile() {
    return file;
  }

  public String getPid() {
    return pid;
  }

  public String getProgress() {
    return progress;
  }

  public Double getDurationInSeconds() {
    return durationInSeconds;
  }

  public Long getSizeInBytes() {
    return sizeInBytes;
  }

  public void setBlSkip(String blSkip) {
    this.blSkip = blSkip;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setProgress(String progress) {
    this.progress = progress;
  }

  public void setDurationInSeconds(Double durationInSeconds) {
    this.durationInSeconds = durationInSeconds;
  }

  public void setSizeInBytes(Long sizeInBytes) {
    this.sizeInBytes = sizeInBytes;
  }
}
