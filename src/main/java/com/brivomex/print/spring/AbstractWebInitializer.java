/*
 * Base servlet initializer for the DispatcherServlet. It creates no root context, maps the servlet
 * to "/" so that it takes every path, and turns on servlet multipart parsing.
 */
package com.brivomex.print.spring;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletRegistration;

import org.springframework.web.servlet.support.AbstractAnnotationConfigDispatcherServletInitializer;

public abstract class AbstractWebInitializer extends AbstractAnnotationConfigDispatcherServletInitializer {

	/** The system property that names the folder where uploads are spooled. */
	public static final String LOCATION = "java.io.tmpdir";

	@Override
	protected Class<?>[] getRootConfigClasses() {
		// Null means no separate root context is created, so all beans live in the servlet's own
		// context.
		return null;
	}

	@Override
	protected String[] getServletMappings() {
		return new String[] { "/" };
	}

	@Override
	protected void customizeRegistration(ServletRegistration.Dynamic registration) {
		// The property is read at startup, so uploads spool to the JVM temp folder. This
		// registration is what lets StandardServletMultipartResolver parse multipart requests.
		registration.setMultipartConfig(new MultipartConfigElement(System.getProperty(LOCATION)));
	}
}
