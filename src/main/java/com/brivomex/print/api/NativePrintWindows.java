/*
 * Bridges to a native Windows printing library through JNI, loading it only when the OS check
 * reports 32- or 64-bit Windows.
 */
package com.brivomex.print.api;

import com.brivomex.print.model.OperatingSystem;
import com.brivomex.print.model.data.PrintResponseCppData;
import com.brivomex.print.model.form.PrintDataForm;
import com.brivomex.print.util.PrinterUtil;

public class NativePrintWindows {
    
    static {
	if(PrinterUtil.getOS() == OperatingSystem.WINDOWS_64 || PrinterUtil.getOS() == OperatingSystem.WINDOWS_32)
	    System.loadLibrary("NativeWindowsPrint");
    }
    
    /**
     * Implemented in the native library. Calling it when the library was not loaded throws
     * UnsatisfiedLinkError.
     */
    public native PrintResponseCppData printData(PrintDataForm printDataForm);
    
    public static PrintResponseCppData printUsingNativeFunction(PrintDataForm printDataForm) {
	return new NativePrintWindows().printData(printDataForm);
    }
    
}
