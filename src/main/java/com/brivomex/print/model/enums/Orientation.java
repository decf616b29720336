/*
 * Lists the two page orientations held by PageConfig, which sets no default for this field.
 */
package com.brivomex.print.model.enums;

public enum Orientation {
  PORTRAIT,
  LANDSCAPE
}
