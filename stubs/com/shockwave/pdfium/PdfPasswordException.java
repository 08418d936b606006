// Stand-in for the pdfium native library's com.shockwave.pdfium.PdfPasswordException: thrown by
// PdfiumCore.newDocument when the password is missing or wrong.
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() { super(); }

    public PdfPasswordException(String message) { super(message); }
}
