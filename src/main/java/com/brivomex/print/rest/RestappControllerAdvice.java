/*
 * Turns exceptions thrown by the controllers into ErrorData JSON bodies. Spring picks the handler
 * with the closest exception type, so AppClientException gets the 400 handler below. Exceptions
 * not handled more specifically reach the Throwable handler, which logs before delegating to the
 * base class.
 */
package com.brivomex.print.rest;

import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.commons.spring.client.AppClientStatus;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.ErrorData;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class RestappControllerAdvice extends AbstractRestappControllerAdvice {

  protected static final Logger logger = LogManager.getLogger(RestappControllerAdvice.class);

  @Override
  @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
  @ExceptionHandler(Throwable.class)
  @ResponseBody
  public ErrorData handleUnknownException(HttpServletRequest req, Throwable t) {
    logger.error("An unknown error occurred", t);
    return super.handleUnknownException(req, t);
  }

  @ResponseStatus(HttpStatus.BAD_REQUEST)
  @ExceptionHandler(AppClientException.class)
  @ResponseBody
  public ErrorData handleAppClientException(HttpServletRequest req, AppClientException e) {
    ErrorData data = new ErrorData();
    // The client status picks the code while the HTTP status stays 400 either way. RESPONSE_ERROR
    // gives BAD_DATA; any other status, null included, gives UNKNOWN_ERROR.
    if (e.getStatus() == AppClientStatus.RESPONSE_ERROR) {
      data.setCode(ApiStatus.BAD_DATA);
    } else {
      data.setCode(ApiStatus.UNKNOWN_ERROR);
    }
    data.setMessage(e.getMessage());
    // Logged after the body is built; the exception message goes to the client as it is.
    logger.error("A NAS client error occurred", e);
    return data;
  }

}
