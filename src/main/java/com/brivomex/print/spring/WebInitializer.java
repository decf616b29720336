/*
 * Registers WebConfig as the servlet context's configuration class for the base initializer.
 */
package com.brivomex.print.spring;

public class WebInitializer extends AbstractWebInitializer {

  @Override
  protected Class<?>[] getServletConfigClasses() {
    return new Class<?>[]{WebConfig.class};
  }

}
