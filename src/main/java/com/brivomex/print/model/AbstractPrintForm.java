/*
 * Holds the printer target, print format and page offsets shared by the print form subclasses;
 * Bean Validation requires both printerName and printType.
 */
package com.brivomex.print.model;

import javax.validation.constraints.NotNull;

public class AbstractPrintForm {

  @NotNull
  private String printerName;

  @NotNull
  private PrintType printType;

  /**
   * Both margins start at 0.0, so an omitted value means no offset; the setters accept null and
   * overwrite that default.
   */
  private Double topMargin = 0.0;

  private Double leftMargin = 0.0;

  public String getPrinterName() {
    return printerName;
  }

  public PrintType getPrintType() {
    return printType;
  }

  public Double getTopMargin() {
    return topMargin;
  }

  public Double getLeftMargin() {
    return leftMargin;
  }

  public void setPrinterName(String printerName) {
    this.printerName = printerName;
  }

  public void setPrintType(PrintType printType) {
    this.printType = printType;
  }

  public void setTopMargin(Double topMargin) {
    this.topMargin = topMargin;
  }

  public void setLeftMargin(Double leftMargin) {
    this.leftMargin = leftMargin;
  }
}
