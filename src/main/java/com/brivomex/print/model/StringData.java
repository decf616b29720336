/*
 * Wraps a single message string; the one-argument constructor sets it through setMessage.
 */
package com.brivomex.print.model;

public class StringData {

  private String message;

  public StringData() {
  }

  public StringData(String message) {
    setMessage(message);
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
