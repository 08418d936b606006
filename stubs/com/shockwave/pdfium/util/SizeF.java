// Stand-in for the pdfium native library's com.shockwave.pdfium.util.SizeF (pdfium-android, whose
// AAR holds only Android .so files): a page size fitted to the view, as the PDF viewer lays it out.
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Size toSize() { return new Size((int) width, (int) height); }

    @Override
    public String toString() { return width + "x" + height; }
}
