/*
 * Builds the placeholder configurer that resolves ${...} values for the whole app. It reads the
 * bundled classpath config, then print-app.properties in the working directory, then any file
 * named by the print-app.config system property. Missing files are skipped, and later files
 * override earlier ones.
 */
package com.brivomex.print.spring;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Configuration
public class PropertyConfig {

	public static final String CONFIG_LOCAL_FILE = "print-app.properties";
	public static final String CONFIG_TEST_FILE = "test.properties";
	public static final String CONFIG_RESOURCE = "com/brivomex/print/spring/config.properties";
	public static final String CONFIG_SYSTEM_PROPERTY = "print-app.config";
	public static final String TEMP_FOLDER = "./webm-files/";

	@Bean(name = "propertyConfig")
	public static PropertyPlaceholderConfigurer getApplicationProperties() {
		PropertyPlaceholderConfigurer bean = new PropertyPlaceholderConfigurer();
		bean.setIgnoreUnresolvablePlaceholders(true);
		bean.setIgnoreResourceNotFound(true);
		bean.setSearchSystemEnvironment(true);

		// System properties beat files: a key set to a in the classpath file, b locally and c via
		// -D resolves to c.
		bean.setSystemPropertiesMode(PropertyPlaceholderConfigurer.SYSTEM_PROPERTIES_MODE_OVERRIDE);

		bean.setLocation(new ClassPathResource(CONFIG_RESOURCE));

		List<Resource> resources = new ArrayList<Resource>();
		resources.add(new ClassPathResource(CONFIG_RESOURCE));
		resources.add(new FileSystemResource(CONFIG_LOCAL_FILE));
		String appConfig = System.getProperty(CONFIG_SYSTEM_PROPERTY);
		if (appConfig != null) {
			resources.add(new FileSystemResource(appConfig));
		}
		bean.setLocations(resources.toArray(new Resource[] {}));
		return bean;
	}

}
