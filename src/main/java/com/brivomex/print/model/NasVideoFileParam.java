/*
 * Maps each constant to the lowercase wire name that getValue returns, so M_TIME yields "mtime"
 * and FILE_NAME yields "file".
 */
package com.brivomex.print.model;

public enum NasVideoFileParam {
  OVERWRITE("overwrite"),
  CREATE_PARENTS("create_parents"),
  PATH("path"),
  SIZE("size"),
  M_TIME("mtime"),
  FILE_NAME("file");
  private String value;

  NasVideoFileParam(String enumValue) {
    this.value = enumValue;
  }

  public String getValue() {
    return value;
  }
}
