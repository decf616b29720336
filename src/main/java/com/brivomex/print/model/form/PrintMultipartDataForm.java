/*
 * Carries the required printer name and print type plus an optional async flag and page layout;
 * PrintDataForm extends it with the payload.
 */
package com.brivomex.print.model.form;

import com.brivomex.print.model.PageConfig;
import com.brivomex.print.model.PrintType;

import javax.validation.constraints.NotNull;

public class PrintMultipartDataForm {

  @NotNull
  private String printerName;

  @NotNull
  private PrintType printType;

  private Boolean isAsync;

  /**
   * pageConfig has no default and stays null when a request omits it.
   */
  private PageConfig pageConfig;

  /**
   * isAsync starts as false, so an omitted flag means false, although setIsAsync(null) can still
   * clear it.
   */
  public PrintMultipartDataForm() {
    this.isAsync = false;
  }

  public String getPrinterName() {
    return printerName;
  }

  public PrintType getPrintType() {
    return printType;
  }

  public Boolean getIsAsync() {
    return isAsync;
  }

  public PageConfig getPageConfig() {
    return pageConfig;
  }

  public void setPrinterName(String printerName) {
    this.printerName = printerName;
  }

  public void setPrintType(PrintType printType) {
    this.printType = printType;
  }

  public void setIsAsync(Boolean isAsync) {
    this.isAsync = isAsync;
  }

  public void setPageConfig(PageConfig pageConfig) {
    this.pageConfig = pageConfig;
  }
}
