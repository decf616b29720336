/*
 * Adds nothing to the inherited printer, type and margin fields and reuses them unchanged.
 */
package com.brivomex.print.model;

public class MultipartPrintForm extends AbstractPrintForm {

}
