package com.example.pdflibrary;

import java.io.Closeable;

/**
 * An open PDF document of {@link PdfiumCore}: the pdfium document and the core that reads it.
 */
public class PdfDocument implements Closeable {

    final com.shockwave.pdfium.PdfiumCore core;
    final com.shockwave.pdfium.PdfDocument document;

    PdfDocument(com.shockwave.pdfium.PdfiumCore core, com.shockwave.pdfium.PdfDocument document) {
        this.core = core;
        this.document = document;
    }

    public int getPageCount() {
        return core.getPageCount(document);
    }

    @Override
    public void close() {
        core.closeDocument(document);
    }
}
