/*
 * Turns exceptions into ErrorData replies that carry an ApiStatus code and the exception's
 * message. An ApiException keeps its own status as the code. handleUnknownException maps any other
 * throwable to UNKNOWN_ERROR.
 */
package com.brivomex.print.rest;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.ErrorData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

public abstract class AbstractRestappControllerAdvice {

  @ResponseStatus(HttpStatus.BAD_REQUEST)
  @ExceptionHandler(ApiException.class)
  @ResponseBody
  public ErrorData handleApiException(HttpServletRequest req, ApiException e) {
    // The status of e, such as BAD_DATA, becomes the code. The HTTP status is 400 whatever that
    // code is.
    return errorData(e.getStatus(), e.getMessage());
  }

  public ErrorData handleUnknownException(HttpServletRequest req, Throwable t) {
    return errorData(ApiStatus.UNKNOWN_ERROR, t.getMessage());
  }

  /**
   * Both handlers build their reply here, so description is never set.
   */
  private static ErrorData errorData(ApiStatus code, String message) {
    ErrorData data = new ErrorData();
    data.setCode(code);
    data.setMessage(message);
    return data;
  }
}
