// Stand-in for com.itextpdf.kernel.pdf.PdfWriter of iText 7, which the app may not use for its
// licence (AGPL): the file a PdfDocument is written to when it is closed. Like the original it
// opens (and empties) the file at once.
package com.itextpdf.kernel.pdf;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PdfWriter {

    final OutputStream out;

    public PdfWriter(File file) throws FileNotFoundException {
        this.out = new BufferedOutputStream(new FileOutputStream(file));
    }

    public PdfWriter(String filename) throws FileNotFoundException {
        this(new File(filename));
    }

    void close() throws IOException {
        out.close();
    }
}
