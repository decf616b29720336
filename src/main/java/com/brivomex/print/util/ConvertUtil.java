/*
 * Converts a page configuration from millimetres to inches in place by dividing the four margins,
 * the width and the height by 25.4 and setting the unit to inches.
 */
package com.brivomex.print.util;

import com.brivomex.print.model.Margin;
import com.brivomex.print.model.PageConfig;
import com.brivomex.print.model.enums.Unit;

import java.util.Objects;

public class ConvertUtil {
    private static final double MM_PER_INCH = 25.4;

    /**
     * Requires a non-null margin and returns the same object it was given, now changed.
     */
    public static PageConfig convertPageConfigMMToInch(PageConfig pageConfig) {
        Margin margin = pageConfig.getMargin();
        margin.setBottom(mmToInch(margin.getBottom()));
        margin.setLeft(mmToInch(margin.getLeft()));
        margin.setRight(mmToInch(margin.getRight()));
        margin.setTop(mmToInch(margin.getTop()));

        pageConfig.setWidth(mmToInch(pageConfig.getWidth()));
        pageConfig.setHeight(mmToInch(pageConfig.getHeight()));
        pageConfig.setUnit(Unit.INCH);
        pageConfig.setMargin(margin);
        
        return pageConfig;
    }

    private static Double mmToInch(Double value) {
        // Null stays null, so an absent size stays absent; for example 50.8 mm becomes 2.0 inches.
        return Objects.isNull(value) ? null : value / MM_PER_INCH;
    }
    
}
