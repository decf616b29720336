/*
 * Names the payload formats a print request can carry: PDF, raw or Base64 blobs, and images.
 */
package com.brivomex.print.model;

public enum PrintType {
  PDF,
  BLOB,
  BLOB_BASE64,
  IMG_BASE64,
  IMG
}
