/*
 * Listens for Spring's ContextRefreshedEvent, fired on each context refresh; the handler body is
 * empty, so no work follows.
 */
package com.brivomex.print.spring;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;

@Configuration
public class ContextChangeConfig {

	@EventListener
	public void handleContextRefresh(ContextRefreshedEvent event) {

	}
}
