/*
 * Servlet-context configuration that scans eight application packages, including this one, so
 * PropertyConfig, ScheduledConfig and the other configs here load. It also enables @Async handling
 * and imports WebappConfig.
 */
package com.brivomex.print.spring;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@ComponentScan({
		SpringConstants.PACKAGE_SPRING,
		SpringConstants.PACKAGE_DAO,
		SpringConstants.PACKAGE_API,
		SpringConstants.PACKAGE_REST,
		SpringConstants.PACKAGE_WEBAPP,
		SpringConstants.PACKAGE_DTO,
		SpringConstants.PACKAGE_HELPER,
		SpringConstants.PACKAGE_MODEL })
@EnableAsync
@Import(WebappConfig.class)
public class WebConfig {

}
