/*
 * Pairs each numeric NAS API error code with a readable message, and getEnumByCode turns a code
 * from a reply back into its constant. The messages group the codes into general request and
 * session errors (100 to 119), login errors (400 to 404) and upload errors (1800 to 1805).
 */
package com.brivomex.print.model.data;

public enum NasErrorCode {
  NAS_ERROR_100(100, "Unknown error"),
  NAS_ERROR_101(101, "No parameter of API, method or version"),
  NAS_ERROR_102(102, "The requested API does not exist"),
  NAS_ERROR_103(103, "The requested method does not exist"),
  NAS_ERROR_104(104, "The requested version does not support the functionality"),
  NAS_ERROR_105(105, "The logged in session does not have permission"),
  NAS_ERROR_106(106, "Session timeout"),
  NAS_ERROR_107(107, "Session interrupted by duplicate login"),
  NAS_ERROR_119(119, "SID not found"),
  NAS_ERROR_400(400, "No such account or incorrect password"),
  NAS_ERROR_401(401, "Account disabled"),
  NAS_ERROR_402(402, "Permission denied"),
  NAS_ERROR_403(403, "2-step verification code required"),
  NAS_ERROR_404(404, "Failed to authenticate 2-step verification code"),
  /**
   * This message contains an embedded newline, so it prints across two lines.
   */
  NAS_ERROR_1800(
      1800,
      "There is no Content-Length information in the HTTP header or the received size doesn't match\n"
          + "the value of Content-Length information in the HTTP header"),
  NAS_ERROR_1801(1801, "Wait too long, no date can be received from client"),
  NAS_ERROR_1802(1802, "No filename information in the last part of file content"),
  NAS_ERROR_1803(1803, "Upload connection is cancelled"),
  NAS_ERROR_1804(1804, "Failed to upload oversized file to FAT file system"),
  NAS_ERROR_1805(1805, "Can't overwrite or skip the existing file, if no overwrite parameter is given");

  /**
   * The code is a boxed Integer, so comparisons must use equals; codes such as 1800 lie outside
   * the Integer cache of -128 to 127, and == would compare distinct objects.
   */
  private Integer errorCode;
  private String errorMessage;

  NasErrorCode(Integer errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public Integer getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Scans constants in order and returns null for an unlisted or null code, so callers must check.
   */
  public static NasErrorCode getEnumByCode(Integer errorCode) {
    for (NasErrorCode e : NasErrorCode.values()) {
      // Calling equals on the constant's code rather than on the argument keeps a null argument
      // from throwing; getEnumByCode(1803) matches NAS_ERROR_1803 after checking the earlier
      // constants.
      if (e.getErrorCode().equals(errorCode)) {
        return e;
      }
    }
    return null;
  }
}
