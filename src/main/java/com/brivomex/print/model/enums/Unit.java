/*
 * Lists the measuring units for PageConfig sizes; which one is the default depends on the
 * PageConfig constructor used.
 */
package com.brivomex.print.model.enums;

public enum Unit {
  MM,
  INCH
}
