package com.example.pdflibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Opens and renders PDF documents for the PDF library, through the pdfium library
 * (com.shockwave.pdfium) that the PDF viewer uses too.
 */
public class PdfiumCore {

    private final com.shockwave.pdfium.PdfiumCore core;

    public PdfiumCore(Context context) {
        this.core = new com.shockwave.pdfium.PdfiumCore(context);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        return new PdfDocument(core, core.newDocument(fd, password));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return core.openPage(doc.document, pageIndex);
    }

    /**
     * Renders the page scaled into the rectangle (startX, startY, drawSizeX x drawSizeY) of the bitmap.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        core.renderPageBitmap(doc.document, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY);
    }
}
