/*
 * Wraps a batch of string print forms; validation rejects a null or empty list, so a valid batch
 * has at least one entry.
 */
package com.brivomex.print.model;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class PrintStringForms {

  @NotNull
  @Size(min = 1)
  private List<PrintStringForm> printForms;

  public List<PrintStringForm> getPrintForms() {
    return printForms;
  }

  public void setPrintForms(List<PrintStringForm> printForms) {
    this.printForms = printForms;
  }
}
