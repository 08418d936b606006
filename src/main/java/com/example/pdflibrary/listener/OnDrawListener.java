package com.example.pdflibrary.listener;

import android.graphics.Canvas;

/**
 * Draws over a page after it is rendered; the canvas is translated to the page's top left.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
