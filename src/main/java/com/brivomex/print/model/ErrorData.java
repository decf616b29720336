/*
 * Plain bean for an error reply with a code, a message and a description; the controller advice
 * sets only the code and the message, so description stays null there.
 */
package com.brivomex.print.model;

public class ErrorData {

  private ApiStatus code;

  private String message;

  private String description;

  public ApiStatus getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getDescription() {
    return description;
  }

  public void setCode(ApiStatus code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
