/*
 * Backs the print endpoints: it lists printers, reports the app version and prints payloads given
 * as URLs, encoded strings or uploaded files. Single-form methods build an InputStream from the
 * payload according to its print type, derive a PageConfig from the form's top and left margins,
 * pass both to PrinterUtil.print and close the stream in finally. List variants either loop over
 * those single-form methods or fan out to AsyncPrintApi and wait on every future. PrintDataForm
 * requests are validated and have millimetre margins converted to inches. They then take the
 * native path on Windows or a Java path on other systems.
 */
package com.brivomex.print.api;

import com.brivomex.print.model.AbstractPrintForm;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.OperatingSystem;
import com.brivomex.print.model.PageConfig;
import com.brivomex.print.model.PrintStringForm;
import com.brivomex.print.model.PrintStringForms;
import com.brivomex.print.model.PrintType;
import com.brivomex.print.model.data.PrintResponseCppData;
import com.brivomex.print.model.enums.Unit;
import com.brivomex.print.model.form.PrintDataForm;
import com.brivomex.print.model.form.PrintMultipartDataForm;
import com.brivomex.print.spring.AppProperties;
import com.brivomex.print.util.ConvertUtil;
import com.brivomex.print.util.MultipartConverter;
import com.brivomex.print.util.PrinterUtil;
import com.brivomex.print.util.ValidationUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class PrintApi extends AbstractDtoApi {

    @Autowired
    private AsyncPrintApi asyncPrintApi;

    @Autowired
    private AppProperties properties;
    
    public List<String> getPrinters() {
	return PrinterUtil.getPrinterNames();
    }

    public void printUrl(PrintStringForms forms) throws ApiException {
	checkValid(forms);

	// Forms print one by one in order. The first failure propagates, leaving earlier forms already
	// printed and later ones unprinted.
	for(PrintStringForm printStringForm: forms.getPrintForms())
	    printUrl(printStringForm);
    }

    public void printUrl(PrintStringForm form) throws ApiException {
	checkValid(form);

	InputStream is = null;

	try {
	    URL url = toHttpUrl(form.getDataUrl());
	    switch(form.getPrintType()) {
	    case IMG_BASE64:
		String data = IOUtils.toString(url, Charset.forName("UTF-8"));
		byte[] bytes = Base64.getDecoder().decode(data);
		is = new ByteArrayInputStream(bytes);
		break;
	    // Unlike the string path, BLOB here streams raw bytes from the URL, and BLOB_BASE64 is
	    // rejected.
	    case IMG:
	    case BLOB:
	    case PDF:
		is = url.openStream();
		break;
	    default:
		throw new ApiException(ApiStatus.BAD_DATA, "For URL data, print type not supported: " + form.getPrintType());
	    }

	    PageConfig pageConfig = PrinterUtil.createPageConfigFromTopAndLeftMargin(form.getTopMargin(),
		    								     form.getLeftMargin());
	    PrinterUtil.print(form.getPrintType(), form.getPrinterName(), is, pageConfig);
	} catch(IOException e) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	} finally {
	    PrinterUtil.close(is);
	}
    }

    public void printString(PrintStringForms forms) throws ApiException {
	checkValid(forms);

	for(PrintStringForm printStringForm: forms.getPrintForms())
	    printString(printStringForm);
    }

    /**
     * Validates the list as string forms or URL forms according to the flag and submits one async
     * job per form. It then waits on all of them and reports every failure together.
     */
    public void printStringFormListAsync(PrintStringForms forms, boolean isDataStringList)
	    throws ApiException {
	
	checkValid(forms);

	List<CompletableFuture<String>> results = new ArrayList<>();
	
	if(isDataStringList)
	    ValidationUtil.validateDataStringForms(forms);
	else
	    ValidationUtil.validateDataUrlForms(forms);

	for(PrintStringForm printStringForm : forms.getPrintForms()) {
	    checkValid(printStringForm);
	    // Form and printer checks run just before each submission. A bad entry therefore throws
	    // while the jobs submitted before it are already queued and keep running.
	    PrinterUtil.checkPrinter(printStringForm.getPrinterName());
	    
	    PageConfig pageConfig = PrinterUtil.createPageConfigFromTopAndLeftMargin(printStringForm.getTopMargin(),
	    									     printStringForm.getLeftMargin());
	    
	    if(isDataStringList) {
		results.add(asyncPrintApi.printDataAsync(printStringForm.getPrintType(),
														      printStringForm.getPrinterName(),
														      printStringForm.getDataString(),
														      pageConfig));
	    } else {
		results.add(asyncPrintApi.printUrlAsync(printStringForm.getPrintType(),
									printStringForm.getPrinterName(),
									printStringForm.getDataUrl(),
									pageConfig));
	    }
	}
	
	String errorMessage = "";
	int idx = 0;
	// Waits in submission order, and a failed future does not stop the wait on the rest. For
	// example, with three forms where the second fails, errorMessage gets one line naming index 1
	// and the other two still print.
	for(CompletableFuture<String> result : results) {
	    try {
		result.get();				//For synchronization between all async print data call
	    } catch(InterruptedException | ExecutionException e) {
		errorMessage += "Error while execution of task at index: " + idx + ", error-message: "
			+ e.getMessage() + "\n";
	    }
	    
	    idx++;
	}
	
	// Any failure, whatever its cause, becomes a single BAD_DATA listing every failed index.
	if(!StringUtils.isEmpty(errorMessage)) {
	    throw new ApiException(ApiStatus.BAD_DATA, errorMessage);
	}
	
    }

    public void printString(PrintStringForm form) throws ApiException {
	checkValid(form);
	InputStream is = null;
	try {
	    switch(form.getPrintType()) {
	    case IMG_BASE64:
	    case PDF:
	    case BLOB_BASE64:
		// Invalid Base64 throws IllegalArgumentException, which is not wrapped as an ApiException.
		byte[] bytes = Base64.getDecoder().decode(form.getDataString());
		is = new ByteArrayInputStream(bytes);
		break;
	    // BLOB is plain text and is sent as its UTF-8 bytes.
	    case BLOB:
		is = IOUtils.toInputStream(form.getDataString(), "UTF-8");
		break;
	    default:
		throw new ApiException(ApiStatus.BAD_DATA, "For string data, print type not supported: " + form.getPrintType());
	    }
	    PageConfig pageConfig = PrinterUtil.createPageConfigFromTopAndLeftMargin(form.getTopMargin(),
									     form.getLeftMargin());
	    PrinterUtil.print(form.getPrintType(), form.getPrinterName(), is, pageConfig);
	} catch(IOException e) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	} finally {
	    PrinterUtil.close(is);
	}
    }

    public void printFile(AbstractPrintForm form, List<MultipartFile> files) throws ApiException {
	checkValid(form);
	checkValid(files);

	// The list check runs before any file prints. Each file then prints with the same form
	// settings, and the first failure stops the rest.
	for(MultipartFile file: files)
	    printFile(form, file);
    }

    /**
     * Only BLOB, PDF and IMG uploads are accepted, and the stream comes straight from the
     * multipart file.
     */
    public void printFile(AbstractPrintForm form, MultipartFile file) throws ApiException {
	InputStream is = null;

	checkValid(form);
	try {
	    switch(form.getPrintType()) {
	    case BLOB:
	    case PDF:
	    case IMG:
		is = file.getInputStream();
		PageConfig pageConfig = PrinterUtil.createPageConfigFromTopAndLeftMargin(form.getTopMargin(),
			form.getLeftMargin());
		PrinterUtil.print(form.getPrintType(), form.getPrinterName(), is, pageConfig);
		break;
	    default:
		throw new ApiException(ApiStatus.BAD_DATA, "For string data, print type not supported: " + form.getPrintType());
	    }
	} catch(IOException e) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	} finally {
	    PrinterUtil.close(is);
	}
    }

    public void printDataList(PrintDataForm printDataForm) throws ApiException {
	checkValid(printDataForm);

	ValidationUtil.validatePrintDataForm(printDataForm);
	PrinterUtil.checkPrinter(printDataForm.getPrinterName());

	PageConfig pageConfig = printDataForm.getPageConfig();
	// Conversion happens only when a config, a margin and the MM unit are all present. getUnit()
	// is dereferenced, so it must be non-null whenever a margin is set. Other units pass through
	// unchanged.
	if(Objects.nonNull(pageConfig)
		&& Objects.nonNull(pageConfig.getMargin())
		&& pageConfig.getUnit().equals(Unit.MM)) {
	    // The form is updated in place, so every later path reads inch values.
	    printDataForm.setPageConfig(ConvertUtil.convertPageConfigMMToInch(pageConfig));
	}

	printDataAccordingToOS(printDataForm);
    }

    public void printDataAccordingToOS(PrintDataForm printDataForm) throws ApiException {
	// Windows always uses the native library and ignores the async and URL flags. On other systems
	// the async flag is checked first, then the URL flag, and string data is the fallback.
	if(PrinterUtil.getOS() == OperatingSystem.WINDOWS_64 || PrinterUtil.getOS() == OperatingSystem.WINDOWS_32) {
	    printDataFormWindows(printDataForm);
	} else {
	    if(printDataForm.getIsAsync())
		printDataFormAsync(printDataForm);
	    else if(printDataForm.getIsUrl())
		printDataUrlList(printDataForm);
	    else
		printDataStringList(printDataForm);
	}
    }

    public void printFileList(PrintMultipartDataForm form, List<MultipartFile> fileList)
				    throws ApiException {
	// The multipart form is validated before conversion. The converted form then goes through
	// printDataList with its own checks.
	ValidationUtil.validatePrintMultipartDataForm(form);
	PrintDataForm printDataForm = MultipartConverter.convertMultipartFormToPrintDataForm(form, fileList);
	printDataList(printDataForm);
    }
    
    /**
     * Uses the same fan-out and collected-error handling as printStringFormListAsync. Here every
     * item shares the form's printer, type and page config, and no per-item printer check runs.
     */
    private void printDataFormAsync(PrintDataForm form) throws ApiException {
	List<CompletableFuture<String>> results = new ArrayList<>();

	for(String data: form.getData()) {
	    if(!form.getIsUrl()) {
		results.add(asyncPrintApi.printDataAsync(form.getPrintType(), form.getPrinterName(),
			data, form.getPageConfig()));
	    } else {
		results.add(asyncPrintApi.printUrlAsync(form.getPrintType(), form.getPrinterName(),
			data, form.getPageConfig()));
	    }
	}
	
	String errorMessage = "";
	int idx = 0;
	for(CompletableFuture<String> result : results) {
	    try {
		result.get();				//For synchronization between all async print data call
	    } catch(InterruptedException | ExecutionException e) {
		errorMessage += "Error while execution of task at index: " + idx + ", error-message: "
			+ e.getMessage() + "\n";
	    }
	    
	    idx++;
	}
	
	if(!StringUtils.isEmpty(errorMessage)) {
	    throw new ApiException(ApiStatus.BAD_DATA, errorMessage);
	}
    }

    public void printDataUrlList(PrintDataForm printDataForm) throws ApiException {
	PrintType printType = printDataForm.getPrintType();
	String printerName = printDataForm.getPrinterName();
	// URLs print sequentially, and a failure on one throws and leaves the remaining URLs
	// unprinted.
	for(String dataUrl: printDataForm.getData()) {
	    InputStream is = null;
	    try {
		URL url = toHttpUrl(dataUrl);
		switch(printType) {
		case IMG_BASE64:
		    String data = IOUtils.toString(url, Charset.forName("UTF-8"));
		    byte[] bytes = Base64.getDecoder().decode(data);
		    is = new ByteArrayInputStream(bytes);
		    break;
		case IMG:
		case BLOB:
		case PDF:
		    is = url.openStream();
		    break;
		default:
		    throw new ApiException(ApiStatus.BAD_DATA, "For URL data, print type not supported: " + printType);
		}

		PrinterUtil.print(printType, printerName, is, printDataForm.getPageConfig());
	    } catch(IOException e) {
		throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	    } finally {
		PrinterUtil.close(is);
	    }
	}
    }

    public void printDataStringList(PrintDataForm printDataForm) throws ApiException {
	PrintType printType = printDataForm.getPrintType();
	String printerName = printDataForm.getPrinterName();
	// Strings print sequentially, and the first decoding or printing failure stops the loop.
	for(String data: printDataForm.getData()) {
	    InputStream is = null;
	    try {
		switch(printType) {
		case IMG_BASE64:
		case PDF:
		case BLOB_BASE64:
		    byte[] bytes = Base64.getDecoder().decode(data);
		    is = new ByteArrayInputStream(bytes);
		    break;
		case BLOB:
		    is = IOUtils.toInputStream(data, "UTF-8");
		    break;
		default:
		    throw new ApiException(ApiStatus.BAD_DATA,
			    "For string data, print type not supported: " + printType);
		}
		PrinterUtil.print(printType, printerName, is, printDataForm.getPageConfig());
	    } catch(IOException e) {
		throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	    } finally {
		PrinterUtil.close(is);
	    }
	}
    }

    private static URL toHttpUrl(String data) throws ApiException, IOException {
	URL url = new URL(data);
	String protocol = url.getProtocol();
	if(!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
	    throw new ApiException(ApiStatus.BAD_DATA, "URL scheme not supported: " + protocol);
	return url;
    }

    /**
     * Replaces each plain string with the Base64 of its UTF-8 bytes and switches the type to
     * BLOB_BASE64, changing the caller's form. For example, data ["AB"] becomes ["QUI="].
     */
    private static void convertBlobToBase64(PrintDataForm form) {
	List<String> dataList = form.getData();
	List<String> base64DataList = new ArrayList<>();
	for(String data: dataList) {
	    String encodedString = Base64.getEncoder().encodeToString(data.getBytes(Charset.forName("UTF-8")));
	    base64DataList.add(encodedString);
	}
	form.setData(base64DataList);
	form.setPrintType(PrintType.BLOB_BASE64);
    }
    
    public void printDataFormWindows(PrintDataForm printDataForm) throws ApiException {
	// Only non-URL BLOB data is re-encoded. URL lists and other types go to the native code
	// unchanged.
	if(printDataForm.getPrintType() == PrintType.BLOB && !printDataForm.getIsUrl())
	    convertBlobToBase64(printDataForm);

	PrintResponseCppData response = NativePrintWindows.printUsingNativeFunction(printDataForm);
	// When the native call reports failure, its message becomes the ApiException message.
	if(!response.isSuccess()) {
	    throw new ApiException(ApiStatus.BAD_DATA, response.getMessage(), new Throwable());
	}
    }
    
    public String getVersion() {
	return properties.getVersion();
    }

}
