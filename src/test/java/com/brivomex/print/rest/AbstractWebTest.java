/*
 * Base for the web tests. Spring's JUnit 5 support builds the web context from WebConfig and
 * injects it, and a new MockMvc is built over it before each test. It also offers run, which the
 * subclasses use to call tools on the host.
 */
package com.brivomex.print.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivomex.print.spring.WebConfig;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** MockMvc over WebConfig, the servlet config that WebInitializer starts. */
@SpringJUnitWebConfig(WebConfig.class)
public abstract class AbstractWebTest {

	@Autowired
	private WebApplicationContext context;

	protected MockMvc mvc;

	@BeforeEach
	void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** Runs a command of the host and gives its output; it must succeed. */
	protected static String run(String... command) throws Exception {
		// Stderr is merged into stdout so that a failure shows everything. The output is read to
		// the end before waitFor, so a process with a lot of output cannot block on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A non-zero exit code fails the test, with the captured output as the message.
		assertEquals(0, process.waitFor(), out);
		return out;
	}
}
