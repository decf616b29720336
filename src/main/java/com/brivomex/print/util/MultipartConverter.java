/*
 * Turns a multipart upload into the same request form used for string data. The printer name,
 * async flag and page settings are copied across, and each uploaded file becomes one Base64
 * string, in upload order. Image and blob print types are switched to their Base64 variants, and
 * the request is marked as not holding URLs.
 */
package com.brivomex.print.util;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.PrintType;
import com.brivomex.print.model.form.PrintDataForm;
import com.brivomex.print.model.form.PrintMultipartDataForm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public class MultipartConverter {

    public static PrintDataForm convertMultipartFormToPrintDataForm(PrintMultipartDataForm form, List<MultipartFile> fileList) throws ApiException {
        PrintDataForm printDataForm = new PrintDataForm();
        printDataForm.setIsAsync(form.getIsAsync());
        printDataForm.setPrinterName(form.getPrinterName());
        
        // The print type is remapped because the files now travel as Base64 text.
        printDataForm.setPrintType(convertPrintTypeToBase64(form.getPrintType()));
        printDataForm.setData(convertFileListToBase64List(fileList));
        printDataForm.setIsUrl(false);
        printDataForm.setPageConfig(form.getPageConfig());
        
        return printDataForm;
    }

    private static List<String> convertFileListToBase64List(List<MultipartFile> fileList) throws ApiException {
        List<String> base64Strings = new ArrayList<>();
        // A null fileList throws NullPointerException here; an empty list gives an empty data
        // list.
        for (MultipartFile file : fileList) {
            try {
                byte[] fileBytes = file.getBytes();
                String base64String = Base64.getEncoder().encodeToString(fileBytes);
                base64Strings.add(base64String);
            } catch (IOException e) {
                // The first file that cannot be read stops the whole conversion.
                throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Cannot encode file to base64 string");
            }
        }
        return base64Strings;
    }

    private static PrintType convertPrintTypeToBase64(PrintType printType) {
        // A null printType makes this enum switch throw NullPointerException; types other than IMG
        // and BLOB come back unchanged.
        switch (printType) {
            case IMG:
                return PrintType.IMG_BASE64;
            case BLOB:
                return PrintType.BLOB_BASE64;
            default:
                return printType;
        }

    }

}
