/*
 * Drives the NAS routes through MockMvc against a NAS server on the local host, whose files live
 * under NAS_FOLDER. It covers API info, login, file download and video upload, plus their error
 * replies. Forms are built as JSON strings, and each download or upload form logs in first to get
 * a new sid. The upload test makes a webm with ffmpeg, then checks the stored mp4's size, codec
 * and overlay text with ffprobe and tesseract. One test checks the time-zone label format by
 * switching the JVM default zone.
 */
package com.brivomex.print.rest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.brivomex.print.util.TimeUtil;
import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** The NAS jobs against the NAS stand-in that stubs/setup.sh starts (stubs/NasStandIn.java). */
class NasJobsTest extends AbstractWebTest {

	/**
	 * Base of the NAS web API; each helper appends the cgi endpoint it calls.
	 */
	private static final String NAS = "http://localhost:5050/webapi/";
	/**
	 * The NAS keeps its files in this folder, so the NAS path /docs/report.txt is the file
	 * docs/report.txt inside it.
	 */
	private static final Path NAS_FOLDER = Paths.get("/tmp/nas-files");

	private ResultActions postJson(String path, String json) throws Exception {
		return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/**
	 * The password is put into the JSON unescaped, so callers pass only plain values.
	 */
	private ResultActions login(String password) throws Exception {
		return postJson("/nas/login", "{\"url\":\"" + NAS + "auth.cgi\",\"requestParams\":{\"api\":\"SYNO.API.Auth\","
				+ "\"version\":\"3\",\"method\":\"login\",\"account\":\"printapp\",\"passwd\":\"" + password + "\"}}");
	}

	/**
	 * Logs in again on every call and takes $.sid from the reply, so each form built with it
	 * carries a new session.
	 */
	private String sid() throws Exception {
		return JsonPath.read(login("printapp-pass").andReturn().getResponse().getContentAsString(), "$.sid");
	}

	/**
	 * path is a NAS path, so it starts with a slash and is looked up under NAS_FOLDER on the
	 * server side.
	 */
	private ResultActions download(String path) throws Exception {
		return postJson("/nas/download", "{\"url\":\"" + NAS + "entry.cgi\",\"headers\":{},\"requestParams\":{"
				+ "\"api\":\"SYNO.FileStation.Download\",\"version\":\"2\",\"method\":\"download\",\"mode\":\"download\","
				+ "\"path\":\"" + path + "\",\"_sid\":\"" + sid() + "\"}}");
	}

	/**
	 * Renders a two-second, 640x480, 30 fps gray clip with the VP8 encoder into a new temp folder,
	 * so each call gets its own file. run fails the test if ffmpeg exits non-zero.
	 */
	private static Path webm(String name) throws Exception {
		Path webm = Files.createTempDirectory("webm").resolve(name);
		run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=gray:size=640x480:rate=30", "-t", "2",
				"-c:v", "libvpx", webm.toString());
		return webm;
	}

	/**
	 * The target folder is /video/ plus System.nanoTime, so repeated uploads of clip.mp4 land in
	 * different folders. headers and metadata are raw JSON that is spliced in. The two start times
	 * are an hour and a half apart, each with duration 1.
	 */
	private String uploadForm(String headers, String metadata) throws Exception {
		return "{\"url\":\"" + NAS + "entry.cgi\",\"headers\":" + headers + ",\"requestParams\":{\"api\":\"SYNO.FileStation.Upload\","
				+ "\"version\":\"2\",\"method\":\"upload\",\"_sid\":\"" + sid() + "\"},\"videoFileParams\":{\"path\":\"/video/"
				+ System.nanoTime() + "\",\"create_parents\":\"true\",\"overwrite\":\"true\"},\"metadata\":" + metadata + ","
				+ "\"startTimeArray\":[{\"startTime\":\"2026-12-17T10:00:00Z\",\"duration\":1},"
				+ "{\"startTime\":\"2026-12-17T11:30:00Z\",\"duration\":1}]}";
	}

	/**
	 * Sends the form as a JSON part named form and the clip as part videoFile with its file name.
	 * The reply names the stored file after it, so clip.webm becomes clip.mp4.
	 */
	private ResultActions upload(String form, Path webm) throws Exception {
		return mvc.perform(multipart("/nas/upload")
				.file(new MockMultipartFile("form", "", "application/json", form.getBytes()))
				.file(new MockMultipartFile("videoFile", webm.getFileName().toString(), "video/webm", Files.readAllBytes(webm))));
	}

	@Test
	void givesTheApiInfo() throws Exception {
		// The reply is an object keyed by API name, and each entry has a path and its versions.
		postJson("/nas/info", "{\"url\":\"" + NAS + "query.cgi\",\"requestParams\":{\"api\":\"SYNO.API.Info\","
				+ "\"version\":\"1\",\"method\":\"query\",\"query\":\"all\"}}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$['SYNO.API.Auth'].path").value("auth.cgi"))
				.andExpect(jsonPath("$['SYNO.FileStation.Upload'].maxVersion").value(2));
	}

	@Test
	void logsIn() throws Exception {
		// The right password gives a non-empty sid.
		login("printapp-pass").andExpect(status().isOk()).andExpect(jsonPath("$.sid").isNotEmpty());
	}

	@Test
	void uploadsTheWebmAsAnMp4WithItsOverlay() throws Exception {
		Path webm = webm("clip.webm");
		// quotes, colons, commas, percent signs and backslashes in metadata are shown as written
		String form = uploadForm("{}", "{\"Camera\":\"Front door: Tom's, 50% \\\\ 2\"}");
		// The metadata literal "\\\\" in Java is \\ in the JSON, which is a single backslash in
		// the value.
		String reply = upload(form, webm)
				.andExpect(status().isOk()).andExpect(jsonPath("$.file").value("clip.mp4"))
				.andReturn().getResponse().getContentAsString();
		// The leading slash is dropped so that resolve treats the folder as relative; an absolute
		// path would replace NAS_FOLDER instead of going under it.
		String folder = JsonPath.read(form, "$.videoFileParams.path");
		File uploaded = NAS_FOLDER.resolve(folder.substring(1)).resolve("clip.mp4").toFile();
		// The size given in the reply must equal the length of the file that the NAS stored.
		assertEquals(((Number) JsonPath.read(reply, "$.sizeInBytes")).longValue(), uploaded.length());
		assertTrue(((Number) JsonPath.read(reply, "$.durationInSeconds")).doubleValue() > 0);
		// ffprobe prints one codec per stream, and the clip has only video. A single h264 line
		// therefore shows the webm was transcoded, not just renamed.
		assertEquals("h264", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0",
				uploaded.toString()).trim());
		// The local copy under webm-files must not be left behind after the upload.
		assertTrue(!new File("webm-files/clip.mp4").exists(), "the converted mp4 is removed");
		Path frame = webm.resolveSibling("frame.png");
		// the overlay's light text turned black on white, for OCR
		run("ffmpeg", "-y", "-loglevel", "error", "-i", uploaded.toString(), "-frames:v", "1", "-vf",
				"format=gray,lut=y='if(gt(val,180),0,255)'", frame.toString());
		// The OCR text must show the metadata as written, with the single backslash, plus the
		// start date in day/month/year form.
		String text = run("tesseract", frame.toString(), "stdout");
		assertTrue(text.contains("Front door: Tom's, 50% \\ 2") && text.contains("17/12/2026"), text);
	}

	@Test
	void timeLabelFollowsDaylightSaving() {
		// The JVM default zone is swapped for the loop and restored in finally, so later tests in
		// the same JVM see the original zone.
		TimeZone saved = TimeZone.getDefault();
		try {
			// one of the two is on daylight saving time on any day
			for (String zone : new String[] { "Australia/Sydney", "Europe/Berlin" }) {
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				ZonedDateTime now = ZonedDateTime.now();
				// String.replace is literal, so each colon becomes three backslashes and a colon:
				// an offset of +01:00 is expected as +01\\\:00, followed by a space and the short
				// zone name of pattern z.
				assertEquals(now.getOffset().getId().replace(":", "\\\\\\:") + " " + DateTimeFormatter.ofPattern("z").format(now),
						TimeUtil.getCurrentTimeZoneInfo());
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	void downloadsAFile() throws Exception {
		// The file is written under NAS_FOLDER first, then fetched by its NAS path. The body must
		// come back as the same raw bytes, typed as octet-stream.
		Path file = NAS_FOLDER.resolve("docs/report.txt");
		Files.createDirectories(file.getParent());
		Files.write(file, "report body".getBytes());
		download("/docs/report.txt").andExpect(status().isOk())
				.andExpect(content().contentType(MediaType.APPLICATION_OCTET_STREAM))
				.andExpect(content().bytes("report body".getBytes()));
	}

	@Test
	void nasErrorsGive400() throws Exception {
		// A failed login is answered with 400, and the message puts the NAS error code after a
		// NAS_ERROR_ prefix.
		login("wrong").andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.message").value("NAS_ERROR_400:No such account or incorrect password"));
		// A missing path gives a readable message and leaves description out of the reply.
		download("/docs/missing.txt").andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.message").value("Unable to download file/folder from NAS - Invalid file/folder path"))
				.andExpect(jsonPath("$.description").doesNotExist());
		// A header whose value is one space counts as empty and is refused. No rejected.mp4 may
		// remain in webm-files afterwards.
		upload(uploadForm("{\"X-Token\":\" \"}", "{}"), webm("rejected.webm")).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.message").value("Null or empty value is not allowed for the headers"));
		assertTrue(!new File("webm-files/rejected.mp4").exists(), "the converted mp4 is removed");
		// A form part that is not JSON gets a fixed message, not the parser's own text.
		mvc.perform(multipart("/nas/upload").file(new MockMultipartFile("form", "", "text/plain", "not json".getBytes()))
				.file(new MockMultipartFile("videoFile", "clip.webm", "video/webm", new byte[] { 1 })))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("Error parsing request form"));
	}
}
