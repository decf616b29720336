/*
 * Spring MVC setup that supplies three beans: the shared JSON mapper from MapperUtil, the
 * multipart resolver and the JSP view resolver.
 */
package com.brivomex.print.spring;

import com.brivomex.commons.spring.common.MapperUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

@Configuration
@EnableWebMvc
public class WebappConfig {

	@Bean
	public ObjectMapper objectMapper() {
		return MapperUtil.getMapper();
	}

	@Bean
	public MultipartResolver multipartResolver() {
		// Relies on the multipart config that the web initializer registers. Without that config,
		// multipart requests could not be read as parts.
		return new StandardServletMultipartResolver();
	}

	@Bean
	public ViewResolver viewResolver() {
		// The view name dummy resolves to /WEB-INF/views/dummy.jsp, as AppWebTest checks.
		return new InternalResourceViewResolver("/WEB-INF/views/", ".jsp");
	}
}
