/*
 * Decodes or fetches one print payload and sends it to a printer on a Spring async executor, so
 * several jobs can run at once. Each method builds an InputStream according to the print type,
 * passes it with the page config to PrinterUtil.print, closes it in finally and returns a
 * completed future holding "OK". When called through the bean proxy, a thrown exception reaches
 * the caller as an exceptionally completed future.
 */
package com.brivomex.print.api;

import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.PageConfig;
import com.brivomex.print.model.PrintType;
import com.brivomex.print.util.PrinterUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.IOUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AsyncPrintApi extends AbstractDtoApi {

    /**
     * Spring runs this on its task executor only when the call goes through the bean proxy; a call
     * from inside this class would run synchronously.
     */
    @Async
    public CompletableFuture<String> printDataAsync(PrintType printType, String printerName, String data, PageConfig pageConfig)
							    throws ApiException {
	InputStream is = null;
	
	try {
	    switch(printType) {
	    case IMG_BASE64:
	    case PDF:
	    case BLOB_BASE64:
		// PDF and both Base64 types arrive as Base64 text. Invalid input throws
		// IllegalArgumentException, which the IOException catch below does not map.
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
	    
	    PrinterUtil.print(printType, printerName, is, pageConfig);
	    
	} catch(IOException e) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	    
	} finally {
	    PrinterUtil.close(is);
	}
	
	return CompletableFuture.completedFuture("OK");
    }
    
    @Async
    public CompletableFuture<String> printUrlAsync(PrintType printType, String printerName, String data, PageConfig pageConfig)
							    throws ApiException {
	InputStream is = null;
	
	try {
	    // The scheme is checked before the type switch, so a bad URL is reported even when the
	    // print type is also unsupported.
	    URL url = toHttpUrl(data);
	    switch(printType) {
	    case PDF:
	    case BLOB: 
	    case IMG: 
		is = url.openStream();
		break;
		
	    case IMG_BASE64: 
		// For IMG_BASE64 the URL body is Base64 text, which is read fully into memory and decoded
		// before printing.
		String base64 = IOUtils.toString(url, Charset.forName("UTF-8"));
		byte[] bytes = Base64.getDecoder().decode(base64);
		is = new ByteArrayInputStream(bytes);
		break;
	    default:
		throw new ApiException(ApiStatus.BAD_DATA, "For URL data, print type not supported: " + printType);
	    }
	    
	    PrinterUtil.print(printType, printerName, is, pageConfig);
	    
	} catch(IOException e) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, e);
	    
	} finally {
	    PrinterUtil.close(is);
	}
	
	return CompletableFuture.completedFuture("OK");
    }

    private static URL toHttpUrl(String data) throws ApiException, IOException {
	URL url = new URL(data);
	String protocol = url.getProtocol();
	if(!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
	    throw new ApiException(ApiStatus.BAD_DATA, "URL scheme not supported: " + protocol);
	return url;
    }
}
