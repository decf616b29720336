/*
 * Sends bad or unsupported print requests and checks the BAD_DATA code and the message of each.
 * Because it extends AbstractPrintTest, the local file server and the snapshot of the PDF folder
 * wrap every test, so a job that does print can be awaited.
 */
package com.brivomex.print.rest;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/** The error paths of the print jobs: each answers 400 with its message. */
class PrintErrorsTest extends AbstractPrintTest {

	/**
	 * The JSON code is asserted as well as the HTTP status, so a 400 from some other source would
	 * not pass.
	 */
	private void expect400(String path, String json, Matcher<? super String> message) throws Exception {
		mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.code").value("BAD_DATA"))
				.andExpect(jsonPath("$.message", message));
	}

	@Test
	void unknownPrinterIsRefusedWhenPrinting() throws Exception {
		// The PDF is served and can be fetched; only the printer name is wrong.
		expect400("/job/url", "{\"printerName\":\"NoSuchPrinter\",\"printType\":\"PDF\",\"dataUrl\":\"" + serve("a.pdf", pdf("A")) + "\"}",
				containsString("Invalid printer name: NoSuchPrinter"));
	}

	@Test
	void onlyHttpUrlsAreFetched() throws Exception {
		// The file: scheme is refused by name, and the name appears in the message.
		expect400("/job", "{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"isUrl\":true,\"data\":[\"file:///etc/hostname\"]}",
				containsString("URL scheme not supported: file"));
	}

	@Test
	void printTypesThatARouteDoesNotTakeAreRefused() throws Exception {
		// Each route takes only some print types: string data refuses IMG, and URL data refuses
		// BLOB_BASE64.
		expect400("/job/data", "{\"printerName\":\"PDF\",\"printType\":\"IMG\",\"dataString\":\"x\"}",
				containsString("For string data, print type not supported: IMG"));
		expect400("/job/url", "{\"printerName\":\"PDF\",\"printType\":\"BLOB_BASE64\",\"dataUrl\":\"http://localhost/x\"}",
				containsString("For URL data, print type not supported: BLOB_BASE64"));
	}

	@Test
	void failingItemOfAnAsyncListIsReportedWithItsIndex() throws Exception {
		// Item 0 is a served PDF and item 1 is a file: URL, so the error names index 1.
		expect400("/async/job/url-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"dataUrl\":\""
				+ serve("b.pdf", pdf("B")) + "\"},{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"dataUrl\":\"file:///etc/hostname\"}]}",
				startsWith("Error while execution of task at index: 1, error-message: "));
		// The valid first item still prints. Waiting for its file means the job is done before the
		// next test takes its snapshot.
		awaitPrinted(1);
	}

	@Test
	void missingDataIsRefusedByCheckValidAndValidationUtil() throws Exception {
		// An empty list fails bean validation in checkValid. A list with an empty entry passes
		// that check and then fails in ValidationUtil at index 1.
		expect400("/job", "{\"printerName\":\"PDF\",\"printType\":\"BLOB\",\"isUrl\":false,\"data\":[]}",
				containsString("data size must be between 1"));
		expect400("/job", "{\"printerName\":\"PDF\",\"printType\":\"BLOB\",\"isUrl\":false,\"data\":[\"x\",\"\"]}",
				containsString("data is empty at index: 1"));
		// The only form has no dataString, so it is reported at index 0.
		expect400("/async/job/data-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"BLOB\"}]}",
				containsString("dataString is empty at index: 0"));
		// A multipart upload without printerName gets the same message as the first check of
		// validatePrintMultipartDataForm.
		mvc.perform(multipart("/job/files").file(new MockMultipartFile("file", "c.txt", "text/plain", "C".getBytes()))
				.param("printType", "BLOB"))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("printerName is required"));
	}
}
