/*
 * Upload form for a video. On top of the URL, parameters and headers, it holds the parameters for
 * the target file, metadata as text pairs, and a list of start times.
 */
package com.brivomex.print.model.form;

import java.util.List;
import java.util.Map;

public class NasVideoUploadForm extends NasDownloadForm {

  private Map<String, String> videoFileParams;

  private Map<String, String> metadata;

  /**
   * In the tests each entry has an ISO-8601 UTC startTime and a duration of 1.
   */
  private List<StartTimeDuration> startTimeArray;

  public Map<String, String> getVideoFileParams() {
    return videoFileParams;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }

  public List<StartTimeDuration> getStartTimeArray() {
    return startTimeArray;
  }

  public void setVideoFileParams(Map<String, String> videoFileParams) {
    this.videoFileParams = videoFileParams;
  }

  public void setMetadata(Map<String, String> metadata) {
    this.metadata = metadata;
  }

  public void setStartTimeArray(List<StartTimeDuration> startTimeArray) {
    this.startTimeArray = startTimeArray;
  }
}
