package com.brivomex.print.model.data;

/**
 * What the NativeWindowsPrint DLL hands back from NativePrintWindows.printData.
 */
public class PrintResponseCppData {

  private boolean success;

  private String message;

  public boolean isSuccess() {
    return success;
  }

  public String getMessage() {
    return message;
  }
}
