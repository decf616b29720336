/*
 * Checks the app-level routes through MockMvc: health, version, printer list and the JSP view. It
 * also checks how an ApiException and an unparseable body become JSON error bodies with a code and
 * a message.
 */
package com.brivomex.print.rest;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.brivomex.print.spring.PropertyConfig;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.http.MediaType;

class AppWebTest extends AbstractWebTest {

	@Test
	void healthCheck() throws Exception {
		mvc.perform(get("/health")).andExpect(status().isOk())
				.andExpect(jsonPath("$.message").value("Print App is running."));
	}

	@Test
	void versionComesFromConfig() throws Exception {
		// The expected version comes from the same properties resource that PropertyConfig names.
		// That way the test follows the config instead of a fixed string.
		Properties config = PropertiesLoaderUtils.loadProperties(new ClassPathResource(PropertyConfig.CONFIG_RESOURCE));
		mvc.perform(get("/version")).andExpect(status().isOk())
				.andExpect(content().string(config.getProperty("print.version")));
	}

	@Test
	void listsThePrintersOfCups() throws Exception {
		// Needs a CUPS queue named PDF on the host; the reply is a JSON collection of printer
		// names.
		mvc.perform(get("/printer")).andExpect(status().isOk()).andExpect(jsonPath("$", hasItem("PDF")));
	}

	@Test
	void dummyPageResolvesItsView() throws Exception {
		// Works through WebappConfig's resolver: the view name dummy gets the prefix
		// /WEB-INF/views/ and the suffix .jsp.
		mvc.perform(get("/dummy")).andExpect(status().isOk()).andExpect(view().name("dummy"))
				.andExpect(forwardedUrl("/WEB-INF/views/dummy.jsp"));
	}

	@Test
	void apiExceptionGives400WithItsMessage() throws Exception {
		// The body is well formed and the data entry is present, so the failure comes from the
		// printer lookup. The reply is HTTP 400 with BAD_DATA and the exact printer message.
		mvc.perform(post("/job").contentType(MediaType.APPLICATION_JSON)
				.content("{\"printerName\":\"NoSuchPrinter\",\"printType\":\"BLOB\",\"isUrl\":false,\"data\":[\"x\"]}"))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.code").value("BAD_DATA"))
				.andExpect(jsonPath("$.message").value("Invalid printer name: NoSuchPrinter"));
	}

	@Test
	void unknownErrorGives500() throws Exception {
		// A body that is not JSON takes the path that is not an ApiException, giving HTTP 500 and
		// the code UNKNOWN_ERROR.
		mvc.perform(post("/job").contentType(MediaType.APPLICATION_JSON).content("not json"))
				.andExpect(status().isInternalServerError()).andExpect(jsonPath("$.code").value("UNKNOWN_ERROR"));
	}
}
