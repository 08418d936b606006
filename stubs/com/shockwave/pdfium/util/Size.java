// Stand-in for the pdfium native library's com.shockwave.pdfium.util.Size (pdfium-android, whose
// AAR holds only Android .so files): a page size in whole pixels, see PdfiumCore.
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public String toString() { return width + "x" + height; }
}
