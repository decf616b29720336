/*
 * Sends a PDF, an image or any other document stream to a printer picked by name. Each method
 * first finds the print service whose name matches exactly, then prints in its own way. PDFs go
 * through PDFBox as a Book of pages on a full-sheet page format. Other streams go straight to the
 * service, which detects the format itself. Images are drawn stretched over the imageable area of
 * a single page.
 */
package com.brivomex.print.api;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;

public class PrinterUtil {
	protected static final Logger logger = LogManager.getLogger(PrinterUtil.class);
	/**
	 * Points per inch: Paper sizes are in points, so 612 points / 72 = 8.5 inches.
	 */
	public static final float INCH = 72;

	public static PrintService[] getPrintServices() {
		// Null flavor and null attributes ask the platform for all its services, with no
		// filtering.
		return PrintServiceLookup.lookupPrintServices(null, null);
	}

	public static List<String> getPrinterNames() {
		return Arrays.stream(getPrintServices()).map(x -> x.getName()).collect(Collectors.toList());
	}

	public static PrintService getPrintService(String name) {
		// The name must match exactly, including case; if nothing matches, or the name is null,
		// the result is null.
		return Arrays.stream(getPrintServices()).filter(x -> x.getName().equals(name)).findFirst().orElse(null);
	}

	public static void printPdf(String printerName, InputStream is)
			throws IOException, PrintException, InterruptedException, PrinterException {
		PrintService printService = getPrintService(printerName);
		// 獲取打印工作
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(printService);

		// *** 获得缺省的打印纸张方向 ***

		PageFormat pf = job.defaultPage();
		Paper p = pf.getPaper();
		int defaultOrientation = pf.getOrientation();
		// use the whole paper as the imageable area
		p.setImageableArea(0, 0, p.getWidth(), p.getHeight());

		// A fresh PageFormat keeps the default orientation but takes the full-sheet paper, so
		// pages are fitted to the whole sheet rather than the default margins.
		PageFormat pageFormat = new PageFormat();
		pageFormat.setOrientation(defaultOrientation);
		pageFormat.setPaper(p);
		
		PDDocument doc = PDDocument.load(is);
		try {
			Book book = new Book();

			// Every page shares pageFormat; SCALE_TO_FIT sizes each page to that area, false hides
			// page borders, and 300 is the DPI at which PDFBox rasterizes pages.
			book.append(new PDFPrintable(doc, Scaling.SCALE_TO_FIT, false, 300), pageFormat, doc.getNumberOfPages());

			job.setPageable(book);
			job.print();
		} finally {
			// Closing in finally releases the loaded document even when printing throws.
			doc.close();
		}
	}

	public static void printDocument(String printerName, InputStream is)
			throws IOException, PrintException, InterruptedException, PrinterException {
		
		
		PrintService ps = getPrintService(printerName);
		// This method rejects an unknown printer name up front.
		if (ps == null) {
			throw new PrintException("No printer named " + printerName);
		}

		// AUTOSENSE leaves format detection to the print service; null means no document
		// attributes.
		Doc doc = new SimpleDoc(is, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		DocPrintJob job = ps.createPrintJob();
		job.print(doc, attributes);

	}

	public static void printImage(String printerName, InputStream is) throws IOException, PrinterException {

		// With margin 0 the requested area is the whole sheet: a 612 by 792 point page becomes 0,
		// 0, 8.5, 11 inches.
		int margin = 0;

		PrintService ps = getPrintService(printerName);

		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(ps);

		PageFormat pf = job.defaultPage();
		Paper p = pf.getPaper();

		float w = (float) p.getWidth();
		float h = (float) p.getHeight();

		HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();

		// paper sizes are in points, the printable area is given in inches
		attr.add(new MediaPrintableArea(margin / INCH, margin / INCH, (w - margin) / INCH, (h - margin) / INCH,
				MediaPrintableArea.INCH));

		final BufferedImage image = ImageIO.read(is);
		Printable printable = new Printable() {
			@Override
			public int print(Graphics graphics, PageFormat pf, int pageIndex) throws PrinterException {
				// Only page index 0 exists, so the job prints exactly one page.
				if (pageIndex != 0)
					return Printable.NO_SUCH_PAGE;
				Paper p = pf.getPaper();

				logPaper(p);

				// The bounds are truncated to int, and the image is stretched to fill this
				// rectangle whatever its aspect ratio.
				int iw = (int) p.getImageableWidth();
				int ih = (int) p.getImageableHeight();
				int ix = (int) p.getImageableX();
				int iy = (int) p.getImageableY();

				graphics.drawImage(image, ix, iy, iw, ih, null);

				return Printable.PAGE_EXISTS;
			}

		};

		job.setPrintable(printable);

		// The attribute set passed here requests the full-sheet printable area for this job.
		job.print(attr);

	}

	private static void logPaper(Paper p) {
		// Logs the sheet size and the imageable area in points at info level, showing what the
		// printer actually granted.
		logger.info("p.w:" + p.getWidth() + " p.h:" + p.getHeight() + " p.iw:" + p.getImageableWidth() + " p.ih:"
				+ p.getImageableHeight() + " p.ix:" + p.getImageableX() + " p.iy:" + p.getImageableY());
	}
}
