/*
 * Finds printers through the Java print service registry and sends PDF, image or raw document
 * streams to a named printer. print is the entry point: it rejects unknown printer names, replaces
 * null page settings with zeros, then chooses a path by print type. A PDF is rendered with PDFBox
 * onto paper whose imageable area is built in points from the page size and margins. An image is
 * stretched over the imageable area, with the margins passed in inches as a printable-area
 * attribute, and other blobs go out with their format autodetected. The layout helpers read sizes
 * and margins as inches.
 */
package com.brivomex.print.util;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.Margin;
import com.brivomex.print.model.OperatingSystem;
import com.brivomex.print.model.PageConfig;
import com.brivomex.print.model.PrintType;
import com.brivomex.print.model.enums.Orientation;
import com.brivomex.print.model.enums.Unit;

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
import java.util.Objects;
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
     * Points per inch in Java printing coordinates; Paper sizes are given in these units.
     */
    public static final float INCH = 72;
    public static final float MM_PER_INCH = 25.4f;

    public static PrintService[] getPrintServices() {
        // Null flavor and null attributes ask for every service, and the lookup runs again on each
        // call.
        return PrintServiceLookup.lookupPrintServices(null, null);
    }

    public static List<String> getPrinterNames() {
        return Arrays.stream(getPrintServices()).map(x -> x.getName()).collect(Collectors.toList());
    }

    public static PrintService getPrintService(String name) {
        // Exact, case-sensitive match; returns null when no name matches, and the first listed
        // service wins if names repeat.
        return Arrays.stream(getPrintServices()).filter(x -> x.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * On Windows the architecture decides the variant, so amd64 gives WINDOWS_64 and x86 gives
     * WINDOWS_32; an unrecognised system prints a notice and returns null.
     */
    public static OperatingSystem getOS() {
        String osName = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        OperatingSystem os = null;

        if (osName.contains("win")) {
            os = arch.contains("64") ? OperatingSystem.WINDOWS_64 : OperatingSystem.WINDOWS_32;
        } else if (osName.contains("mac")) {
            os = OperatingSystem.MAC;
        } else if (osName.contains("nix") || osName.contains("nux")) {
            os = OperatingSystem.LINUX;
        } else {
            System.out.println("Operating system not recognized");
        }
        return os;
    }

    public static void printDocument(String printerName, InputStream is) throws IOException, PrintException, InterruptedException, PrinterException {
        // ps is null for an unknown name, and createPrintJob would then throw
        // NullPointerException; print runs checkPrinter first.
        PrintService ps = PrinterUtil.getPrintService(printerName);
        // The flavor is autosensed and no request attributes are set, so page settings play no
        // part on this path.
        Doc doc = new SimpleDoc(is, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        DocPrintJob job = ps.createPrintJob();
        job.print(doc, attributes);
    }

    public static void print(PrintType printType, String printerName, InputStream is, PageConfig pageConfig) throws IOException, ApiException {
        // The name is checked before any stream is read, so a bad name fails with BAD_DATA. The
        // stream is not closed here; close is there for callers.
        checkPrinter(printerName);
        // formatPageConfig always returns a new object, so the caller's config is left as it was
        // and every width, height and margin used below is non-null.
        pageConfig = formatPageConfig(pageConfig);
        try {
            switch (printType) {
            case PDF:
                printPdf(printerName, is, pageConfig);
                break;

            case BLOB:
            case BLOB_BASE64:
                printDocument(printerName, is);
                break;

            case IMG:
            case IMG_BASE64:
                printImage(printerName, is, pageConfig);
                break;

            default:
                throw new ApiException(ApiStatus.BAD_DATA, "For string data, print type not supported: " + printType);
            }
        } catch (PrintException | PrinterException | InterruptedException e) {
            throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Error in printing", e);
        }
    }

    /**
     * The margins reach the print system as a printable-area attribute in inches. The Printable
     * then stretches the image over whatever imageable area the printer reports, without keeping
     * the image's aspect ratio.
     */
    public static void printImage(String printerName, InputStream is, PageConfig pageConfig) throws IOException, PrinterException {
        PrintService ps = PrinterUtil.getPrintService(printerName);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(ps);
        PageFormat pf = job.defaultPage();

        Paper p = pf.getPaper();
        HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();

        // The default paper's size is used as the fallback when the config gives zero width or
        // height.
        setMediaPrintableAttr(pageConfig, p, attr);

        Printable printable = new Printable() {
            // The image is decoded once, when the Printable is built, which happens before
            // job.print runs.
            BufferedImage image = ImageIO.read(is);

            @Override
            public int print(Graphics graphics, PageFormat pf, int pageIndex) throws PrinterException {
                // There is only one page, so any later index ends the job.
                if (pageIndex != 0) {
                    return Printable.NO_SUCH_PAGE;
                }
                Paper p = pf.getPaper();

                // A null orientation leaves the format the print system passed in as it is.
                setOrientation(pageConfig.getOrientation(), pf);
                
                logPaper(p);

                // The casts truncate to whole points, so an imageable width of 451.7 is drawn 451
                // points wide.
                int iw = (int) p.getImageableWidth();
                int ih = (int) p.getImageableHeight();
                int ix = (int) p.getImageableX();
                int iy = (int) p.getImageableY();

                graphics.drawImage(image, ix, iy, iw, ih, null);
                return Printable.PAGE_EXISTS;
            }
        };

        job.setPrintable(printable);
        job.print(attr);
    }

    /**
     * The layout is worked out on the job's default paper, which is then placed in a fresh
     * PageFormat that takes the config's orientation. Every page is scaled to fit, with no border,
     * at 300 dpi.
     */
    public static void printPdf(String printerName, InputStream is, PageConfig pageConfig) throws IOException, PrintException, InterruptedException, PrinterException {
        PrintService printService = getPrintService(printerName);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(printService);

        PageFormat pf = job.defaultPage();
        Paper p = pf.getPaper();

        setPageLayout(pageConfig, p);

        PageFormat pageFormat = new PageFormat();
        // With a null orientation the new PageFormat keeps its portrait default.
        setOrientation(pageConfig.getOrientation(), pageFormat);
        
        pageFormat.setPaper(p);

        // The document is closed in finally, so it is released even when printing throws.
        PDDocument doc = PDDocument.load(is);
        try {
            Book book = new Book();
            // One printable is appended for the page count, and PDFPrintable uses the page index
            // to pick which page to draw; an empty PDF adds no pages.
            book.append(new PDFPrintable(doc, Scaling.SCALE_TO_FIT, false, 300), pageFormat, doc.getNumberOfPages());

            job.setPageable(book);
            job.print();
        } finally {
            doc.close();
        }
    }

    public static void checkPrinter(String printerName) throws ApiException {
        // Compares the exact name against a freshly fetched list.
        List<String> printerNames = getPrinterNames();
        if (!printerNames.contains(printerName)) {
            throw new ApiException(ApiStatus.BAD_DATA, "Invalid printer name: " + printerName);
        }
    }

    /**
     * Closes without throwing: a null stream is ignored and an IOException from close is
     * swallowed.
     */
    public static void close(InputStream is) {
        if (Objects.isNull(is)) {
            return;
        }

        try {
            is.close();
        } catch (IOException e) {
        }
    }

    private static void logPaper(Paper p) {
        logger.info("p.w:" + p.getWidth() + " p.h:" + p.getHeight() + " p.iw:" + p.getImageableWidth() + " p.ih:" + p.getImageableHeight() + " p.ix:"
                + p.getImageableX() + " p.iy:" + p.getImageableY());
    }
    
    /**
     * Any orientation other than these two, including null, leaves the format unchanged.
     */
    private static void setOrientation(Orientation orientation, PageFormat pageFormat) {
        if (orientation == Orientation.PORTRAIT) {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else if (orientation == Orientation.LANDSCAPE) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }
    
    /**
     * Converts inch values to points. A zero width or height keeps the paper's own size, and the
     * margins shrink the imageable area. For example, 4 by 6 inches with 0.25-inch margins gives a
     * 288 by 432 point page, with the imageable area at 18, 18 measuring 252 by 396.
     */
    private static void setPageLayout(PageConfig pageConfig, Paper paper) {
        double w = paper.getWidth(); // Width of paper in points
        double h = paper.getHeight(); // Height of paper in points

        // paper specified set w and h
        if (pageConfig.getWidth() != 0) {
            w = pageConfig.getWidth() * INCH;
        }

        if (pageConfig.getHeight() != 0) {
            h = pageConfig.getHeight() * INCH;
        }

        Margin margin = pageConfig.getMargin();
        double finalX = margin.getLeft() * INCH;
        double finalY = margin.getTop() * INCH;

        double finalW = w - (margin.getLeft() * INCH) - (margin.getRight() * INCH);
        double finalH = h - (margin.getTop() * INCH) - (margin.getBottom() * INCH);

        paper.setImageableArea(finalX, finalY, finalW, finalH);
    }

    /**
     * Does the same arithmetic as setPageLayout but keeps the values in inches for
     * MediaPrintableArea. For example, a 612 by 792 point paper is 8.5 by 11 inches, and with
     * 0.5-inch margins the area starts at 0.5, 0.5 and measures 7.5 by 10.
     */
    private static void setMediaPrintableAttr(PageConfig pageConfig, Paper paper, HashPrintRequestAttributeSet attr) {
        double w = (float) paper.getWidth() / INCH; // Width of paper in inches
        double h = (float) paper.getHeight() / INCH; // Height of paper in inches

        // paper specified set w and h
        if (pageConfig.getWidth() != 0) {
            w = pageConfig.getWidth();
        }

        if (pageConfig.getHeight() != 0) {
            h = pageConfig.getHeight();
        }

        Margin margin = pageConfig.getMargin();
        double finalX = margin.getLeft();
        double finalY = margin.getTop();

        double finalW = w - margin.getLeft() - margin.getRight();
        double finalH = h - margin.getTop() - margin.getBottom();

        attr.add(new MediaPrintableArea((float) finalX, (float) finalY, (float) finalW, (float) finalH, MediaPrintableArea.INCH));
    }

    private static PageConfig formatPageConfig(PageConfig pageConfig) {
        // A null config becomes zero sizes and zero margins in inches with no orientation; a zero
        // size later means the printer's paper size is used.
        if (Objects.isNull(pageConfig)) {
            return new PageConfig(0D, 0D, Unit.INCH, null, new Margin(0D, 0D, 0D, 0D));
        }

        double width = Objects.isNull(pageConfig.getWidth()) ? 0D : pageConfig.getWidth();
        double height = Objects.isNull(pageConfig.getHeight()) ? 0D : pageConfig.getHeight();

        // A missing margin becomes all zeros, while the unit and orientation are kept.
        if (Objects.isNull(pageConfig.getMargin())) {
            return new PageConfig(width, height, pageConfig.getUnit(), pageConfig.getOrientation(), new Margin(0D, 0D, 0D, 0D));
        }

        Margin margin = pageConfig.getMargin();
        double marginTop = Objects.isNull(margin.getTop()) ? 0D : margin.getTop();
        double marginLeft = Objects.isNull(margin.getLeft()) ? 0D : margin.getLeft();
        double marginRight = Objects.isNull(margin.getRight()) ? 0D : margin.getRight();
        double marginBottom = Objects.isNull(margin.getBottom()) ? 0D : margin.getBottom();
        return new PageConfig(width, height, pageConfig.getUnit(), pageConfig.getOrientation(), new Margin(marginTop, marginBottom, marginLeft, marginRight));
    }
    
    /**
     * Builds a config holding only top and left margins in millimetres and converts them to
     * inches, so a 25.4 mm top margin becomes 1 inch. The bottom and right margins stay null, and
     * formatPageConfig turns those into zeros.
     */
    public static PageConfig createPageConfigFromTopAndLeftMargin(Double topMargin, Double leftMargin) {
        PageConfig pageConfig = new PageConfig();
        Margin margin = new Margin(topMargin, null, leftMargin, null);
        pageConfig.setMargin(margin);
        pageConfig.setUnit(Unit.MM);
        
        return ConvertUtil.convertPageConfigMMToInch(pageConfig);
    }

}
