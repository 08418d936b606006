// Stand-in for com.itextpdf.kernel.pdf.ReaderProperties of iText 7, which the app may not use for
// its licence (AGPL): the password to open an encrypted PDF with.
package com.itextpdf.kernel.pdf;

import java.nio.charset.StandardCharsets;

public class ReaderProperties {

    byte[] password;

    /** The password (user or owner) as bytes; null for none. */
    public ReaderProperties setPassword(byte[] password) {
        this.password = password == null ? null : password.clone();
        return this;
    }

    String passwordText() {
        return password == null ? "" : new String(password, StandardCharsets.UTF_8);
    }
}
