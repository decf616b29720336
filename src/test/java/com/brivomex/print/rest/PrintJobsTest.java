/*
 * Sends each print route a distinct code word as PDF, PNG, plain text or Base64. It then reads the
 * new files of the PDF queue back by OCR to see that the words were printed. Two tests also
 * measure the top margin: 127 mm is five inches, so the first ink must lie more than five inches
 * down. The counts given to awaitPrinted and printedText are the number of new files each test
 * expects.
 */
package com.brivomex.print.rest;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Every print route prints on the CUPS queue PDF what it was sent. */
class PrintJobsTest extends AbstractPrintTest {

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Each route passed here, async ones included, must answer 200 with message OK.
	 */
	private void postOk(String path, String json) throws Exception {
		mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json))
				.andExpect(status().isOk()).andExpect(jsonPath("$.message").value("OK"));
	}

	/**
	 * Searches the OCR text of all count new files together, so each word may sit in any file and
	 * in any order.
	 */
	private void assertPrinted(int count, String... words) throws Exception {
		String text = printedText(count);
		for (String word : words) {
			assertTrue(text.contains(word), "'" + word + "' not in: " + text);
		}
	}

	@Test
	void printsPdfDataWithItsPageConfigInMm() throws Exception {
		// pdf() draws the word 600 points up a 792-point-tall page, so without the margin its ink
		// would start under three inches down.
		postOk("/job", "{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"isUrl\":false,\"data\":[\"" + base64(pdf("ALPHA"))
				+ "\"],\"pageConfig\":{\"unit\":\"MM\",\"margin\":{\"top\":127,\"left\":0,\"right\":0,\"bottom\":0}}}");
		// With a count of one, get(0) is the single new file.
		File printed = awaitPrinted(1).get(0);
		assertTrue(inkTopInches(printed) > 5, "the 127 mm top margin is kept");
		assertPrinted(1, "ALPHA");
	}

	@Test
	void printsBlobTextAndBase64Blobs() throws Exception {
		// BLOB takes the text itself, while BLOB_BASE64 takes its Base64 encoding; both must come
		// out as printed words.
		postOk("/job", "{\"printerName\":\"PDF\",\"printType\":\"BLOB\",\"isUrl\":false,\"data\":[\"BRAVO\"]}");
		postOk("/job", "{\"printerName\":\"PDF\",\"printType\":\"BLOB_BASE64\",\"isUrl\":false,\"data\":[\""
				+ base64("CHARLIE".getBytes()) + "\"]}");
		assertPrinted(2, "BRAVO", "CHARLIE");
	}

	@Test
	void printsImageUrlsAsynchronously() throws Exception {
		// With isUrl the entries are URLs to fetch. awaitPrinted waits for both files, so the test
		// does not depend on when the async jobs finish.
		postOk("/job", "{\"printerName\":\"PDF\",\"printType\":\"IMG\",\"isUrl\":true,\"isAsync\":true,\"data\":[\""
				+ serve("delta.png", png("DELTA")) + "\",\"" + serve("echo.png", png("ECHO")) + "\"]}");
		assertPrinted(2, "DELTA", "ECHO");
	}

	@Test
	void printsBase64ImageDataAsynchronously() throws Exception {
		// IMG_BASE64 takes the PNG bytes inline as Base64.
		postOk("/job", "{\"printerName\":\"PDF\",\"printType\":\"IMG_BASE64\",\"isUrl\":false,\"isAsync\":true,\"data\":[\""
				+ base64(png("FOXTROT")) + "\"]}");
		assertPrinted(1, "FOXTROT");
	}

	@Test
	void printsUploadedFilesWithTheFormsPageConfig() throws Exception {
		// Both files share one form, so the single pageConfig bound from pageConfig.margin.top
		// applies to each of them.
		mvc.perform(multipart("/job/files")
				.file(new MockMultipartFile("file", "golf.pdf", "application/pdf", pdf("GOLF")))
				.file(new MockMultipartFile("file", "hotel.pdf", "application/pdf", pdf("HOTEL")))
				.param("printerName", "PDF").param("printType", "PDF").param("pageConfig.margin.top", "127"))
				.andExpect(status().isOk());
		for (File printed : awaitPrinted(2)) {
			assertTrue(inkTopInches(printed) > 5, "the form's 127 mm top margin is kept");
		}
		assertPrinted(2, "GOLF", "HOTEL");
	}

	@Test
	void printsOneUrlAndAUrlList() throws Exception {
		// One single-URL route and one list route. The list item is served as Base64 text of a
		// PNG, so IMG_BASE64 decodes the fetched text.
		postOk("/job/url", "{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"dataUrl\":\"" + serve("india.pdf", pdf("INDIA")) + "\"}");
		postOk("/job/url-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"IMG_BASE64\",\"dataUrl\":\""
				+ serve("juliet.b64", base64(png("JULIET")).getBytes()) + "\"}]}");
		assertPrinted(2, "INDIA", "JULIET");
	}

	@Test
	void printsOneDataStringAndADataList() throws Exception {
		// BLOB prints KILO as text, while the list item is a Base64 PDF under print type PDF.
		postOk("/job/data", "{\"printerName\":\"PDF\",\"printType\":\"BLOB\",\"dataString\":\"KILO\"}");
		postOk("/job/data-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"dataString\":\""
				+ base64(pdf("LIMA")) + "\"}]}");
		assertPrinted(2, "KILO", "LIMA");
	}

	@Test
	void printsDataAndUrlListsAsynchronously() throws Exception {
		// Three jobs in all: two from the data list and one from the URL list.
		postOk("/async/job/data-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"BLOB\",\"dataString\":\"MIKE\"},"
				+ "{\"printerName\":\"PDF\",\"printType\":\"PDF\",\"dataString\":\"" + base64(pdf("NOVEMBER")) + "\"}]}");
		postOk("/async/job/url-list", "{\"printForms\":[{\"printerName\":\"PDF\",\"printType\":\"IMG\",\"dataUrl\":\""
				+ serve("oscar.png", png("OSCAR")) + "\"}]}");
		assertPrinted(3, "MIKE", "NOVEMBER", "OSCAR");
	}

	@Test
	void printsUploadedFilesWithTheirTopMargin() throws Exception {
		// The single-file route takes a plain topMargin parameter instead of pageConfig.
		MockHttpServletRequestBuilder one = multipart("/job/file")
				.file(new MockMultipartFile("file", "papa.pdf", "application/pdf", pdf("PAPA")))
				.param("printerName", "PDF").param("printType", "PDF").param("topMargin", "127");
		mvc.perform(one).andExpect(status().isOk());
		// Checked before the list is sent, while PAPA's file is still the only new one.
		assertTrue(inkTopInches(awaitPrinted(1).get(0)) > 5, "the 127 mm top margin is kept");
		// The list route's message need only contain OK.
		mvc.perform(multipart("/job/file-list")
				.file(new MockMultipartFile("file", "quebec.png", "image/png", png("QUEBEC")))
				.file(new MockMultipartFile("file", "romeo.png", "image/png", png("ROMEO")))
				.param("printerName", "PDF").param("printType", "IMG"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.message", containsString("OK")));
		// The count is 3 because before was taken at the start of the test, so PAPA's file is
		// counted again.
		assertPrinted(3, "PAPA", "QUEBEC", "ROMEO");
	}
}
