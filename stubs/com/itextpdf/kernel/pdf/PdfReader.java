// Stand-in for com.itextpdf.kernel.pdf.PdfReader of iText 7, which the app may not use for its
// licence (AGPL): the source PDF file and how to open it. PdfDocument does the reading, with
// Apache PDFBox.
package com.itextpdf.kernel.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PdfReader {

    final File file;
    final ReaderProperties properties;
    boolean unethicalReading;

    public PdfReader(String filename) throws IOException {
        this(filename, new ReaderProperties());
    }

    public PdfReader(String filename, ReaderProperties properties) throws IOException {
        this.file = new File(filename);
        if (!file.isFile()) {
            throw new FileNotFoundException(filename);
        }
        this.properties = properties == null ? new ReaderProperties() : properties;
    }

    /**
     * Lets a document opened with the user password (not the owner password) be edited and
     * written anyway.
     */
    public PdfReader setUnethicalReading(boolean unethicalReading) {
        this.unethicalReading = unethicalReading;
        return this;
    }
}
