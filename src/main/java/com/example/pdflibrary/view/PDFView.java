package com.example.pdflibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The project's PDF view. It builds on the served android-pdf-viewer fork
 * (com.github.mhiew:android-pdf-viewer, package com.github.barteksc.pdfviewer), which does the
 * document loading, layout, rendering and gestures; PDFViewHook, in the fork's package, reaches
 * the fork's page layout (pdfFile, loadPageByOffset) through this class. The annotations of
 * pdfViewForeground are drawn over the pages.
 */
public class PDFView extends com.github.barteksc.pdfviewer.PDFView {

    private final PDFViewForeground pdfViewForeground = new PDFViewForeground();

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public PDFViewForeground getPdfViewForeground() {
        return pdfViewForeground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRecycled()) {
            pdfViewForeground.draw(this, canvas);
        }
    }
}
