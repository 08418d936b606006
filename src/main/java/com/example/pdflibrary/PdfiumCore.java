package com.example.pdflibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Opens and renders PDF documents for the PDF library, on the platform's
 * {@link android.graphics.pdf.PdfRenderer}.
 */
public class PdfiumCore {

    private final Context context;

    public PdfiumCore(Context context) {
        this.context = context;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(fd, new PdfRenderer(fd));
    }

    /**
     * Opens a password-protected document; the password needs Android 15's LoadParams, and an
     * older system can only open documents without one.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        if (password == null || password.isEmpty()) {
            return newDocument(fd);
        }
        if (Build.VERSION.SDK_INT >= 35) {
            LoadParams params = new LoadParams.Builder().setPassword(password).build();
            return new PdfDocument(fd, new PdfRenderer(fd, params));
        }
        throw new IOException("password-protected PDF needs Android 15");
    }

    /**
     * Checks that the page exists and returns its index, the handle the render calls take.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        int count = doc.getPageCount();
        if (pageIndex < 0 || pageIndex >= count) {
            throw new IndexOutOfBoundsException("page " + pageIndex + " of " + count);
        }
        return pageIndex;
    }

    /**
     * Renders the page, on white, scaled into the rectangle (startX, startY, drawSizeX x drawSizeY)
     * of the bitmap. Any bitmap config is accepted: the page is drawn through an ARGB_8888 copy,
     * the only config the platform renderer writes.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        Bitmap target = bitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? bitmap
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.WHITE);
        synchronized (doc) {
            try (PdfRenderer.Page page = doc.renderer.openPage(pageIndex)) {
                Matrix matrix = new Matrix();
                matrix.setScale(drawSizeX / (float) page.getWidth(), drawSizeY / (float) page.getHeight());
                matrix.postTranslate(startX, startY);
                page.render(target, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
        }
        if (target != bitmap) {
            new Canvas(bitmap).drawBitmap(target, 0f, 0f, null);
            target.recycle();
        }
    }
}
