package com.example.pdflibrary;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;

/**
 * An open PDF document of {@link PdfiumCore}: the file descriptor and the platform renderer that
 * reads it. The renderer shows one page at a time, so every use locks on this document.
 */
public class PdfDocument implements Closeable {

    final ParcelFileDescriptor fileDescriptor;
    final PdfRenderer renderer;

    PdfDocument(ParcelFileDescriptor fileDescriptor, PdfRenderer renderer) {
        this.fileDescriptor = fileDescriptor;
        this.renderer = renderer;
    }

    public int getPageCount() {
        synchronized (this) {
            return renderer.getPageCount();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this) {
            renderer.close();
            fileDescriptor.close();
        }
    }
}
