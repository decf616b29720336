/*
 * Lists the host platforms the code distinguishes, with Windows split into 64-bit and 32-bit.
 */
package com.brivomex.print.model;

public enum OperatingSystem {
  WINDOWS_64,
  WINDOWS_32,
  MAC,
  LINUX
}
