package com.brivomex.print.rest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Prints land on the CUPS queue PDF, whose cups-pdf backend writes each job into $HOME/PDF; the
 * pages are mostly rasterized, so their words are read back by OCR (pdftoppm and tesseract).
 */
public abstract class AbstractPrintTest extends AbstractWebTest {

	private static final File OUT = new File(System.getProperty("user.home"), "PDF");
	private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
	private static HttpServer server;
	private Set<File> before;

	@BeforeAll
	static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void rememberPrinted() throws Exception {
		awaitIdle();
		before = new HashSet<>(printed());
	}

	/** Serves the bytes on localhost and gives their URL. */
	protected static String serve(String name, byte[] body) {
		served.put("/" + name, body);
		return "http://localhost:" + server.getAddress().getPort() + "/" + name;
	}

	protected static byte[] pdf(String word) throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA_BOLD, 40);
				content.newLineAtOffset(72, 600);
				content.showText(word);
				content.endText();
			}
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** A page-shaped PNG, so that stretching it over the page keeps the word legible. */
	protected static byte[] png(String word) throws IOException {
		BufferedImage image = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 850, 1100);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 60));
		g.drawString(word, 80, 300);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Waits, bounded, until CUPS has finished the jobs and count new PDFs stand in $HOME/PDF. */
	protected List<File> awaitPrinted(int count) throws Exception {
		List<File> found = new ArrayList<>();
		for (int i = 0; i < 120 && found.size() < count; i++) {
			awaitIdle();
			found = new ArrayList<>(printed());
			found.removeAll(before);
			if (found.size() < count) {
				Thread.sleep(500);
			}
		}
		assertTrue(found.size() >= count, "printed " + found.size() + " of " + count);
		return found;
	}

	/** The words that OCR reads on all the new PDFs. */
	protected String printedText(int count) throws Exception {
		StringBuilder text = new StringBuilder();
		for (File pdf : awaitPrinted(count)) {
			text.append(shell("pdftoppm -r 150 -gray '" + pdf + "' | tesseract stdin stdout 2>/dev/null"));
		}
		return text.toString();
	}

	/** How far from the top of the page, in inches, the first ink is printed. */
	protected static double inkTopInches(File pdf) throws IOException {
		try (PDDocument doc = PDDocument.load(pdf)) {
			BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 50);
			for (int y = 0; y < page.getHeight(); y++) {
				for (int x = 0; x < page.getWidth(); x++) {
					if ((page.getRGB(x, y) & 0xff) < 128) {
						return y / 50.0;
					}
				}
			}
			return -1;
		}
	}

	private static List<File> printed() {
		File[] files = OUT.listFiles((dir, name) -> name.endsWith(".pdf"));
		return files == null ? new ArrayList<>() : Arrays.asList(files);
	}

	private static void awaitIdle() throws Exception {
		for (int i = 0; i < 120 && !shell("lpstat -o").isBlank(); i++) {
			Thread.sleep(500);
		}
	}

	private static String shell(String command) throws Exception {
		return run("sh", "-c", command);
	}
}
