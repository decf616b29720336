/*
 * Adds checks on print forms beyond bean validation. Each check throws ApiException with BAD_DATA
 * at the first problem it finds. The list checks go through checkEachGiven, which names the field
 * and the index of the first missing entry.
 */
package com.brivomex.print.util;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.PrintStringForm;
import com.brivomex.print.model.PrintStringForms;
import com.brivomex.print.model.form.PrintDataForm;
import com.brivomex.print.model.form.PrintMultipartDataForm;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

public class ValidationUtil {

    /**
     * The index counts forms in printForms order, so a single form without dataString gives index
     * 0.
     */
    public static void validateDataStringForms(PrintStringForms forms) throws ApiException {
        checkEachGiven(forms.getPrintForms().stream().map(PrintStringForm::getDataString).collect(Collectors.toList()), "dataString");
    }

    public static void validateDataUrlForms(PrintStringForms forms) throws ApiException {
        checkEachGiven(forms.getPrintForms().stream().map(PrintStringForm::getDataUrl).collect(Collectors.toList()), "dataUrl");
    }

    public static void validatePrintDataForm(PrintDataForm form) throws ApiException {
        checkEachGiven(form.getData(), "data");
    }

    /**
     * printerName is checked before printType, so a form missing both reports only printerName.
     */
    public static void validatePrintMultipartDataForm(PrintMultipartDataForm form) throws ApiException {
        if (!StringUtils.hasLength(form.getPrinterName())) {
            throw new ApiException(ApiStatus.BAD_DATA, "printerName is required");
        }
        if (Objects.isNull(form.getPrintType())) {
            throw new ApiException(ApiStatus.BAD_DATA, "printType is required");
        }
    }

    /**
     * hasLength is false for null and "" but true for " ", so an entry made only of spaces passes.
     * For example, data ["x",""] stops at i=1 with "data is empty at index: 1".
     */
    private static void checkEachGiven(List<String> values, String name) throws ApiException {
        for (int i = 0; i < values.size(); i++) {
            if (!StringUtils.hasLength(values.get(i))) {
                throw new ApiException(ApiStatus.BAD_DATA, name + " is empty at index: " + i);
            }
        }
    }

}
