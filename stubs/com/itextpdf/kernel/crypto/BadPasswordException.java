// Stand-in for com.itextpdf.kernel.crypto.BadPasswordException of iText 7.1, which the app may not
// use for its licence (AGPL): the PDF is encrypted and the password given does not open it (or,
// for an edit, is not the owner password).
package com.itextpdf.kernel.crypto;

public class BadPasswordException extends RuntimeException {
    public BadPasswordException(String message) {
        super(message);
    }

    public BadPasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
