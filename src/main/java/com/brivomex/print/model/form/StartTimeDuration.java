/*
 * Pairs a zoned start time with an integer duration; neither field is validated or defaulted, so
 * both may be null.
 */
package com.brivomex.print.model.form;

import java.time.ZonedDateTime;

public class StartTimeDuration {

  private ZonedDateTime startTime;

  private Integer duration;

  public ZonedDateTime getStartTime() {
    return startTime;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setStartTime(ZonedDateTime startTime) {
    this.startTime = startTime;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }
}
