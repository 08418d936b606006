// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.ITextExtractionStrategy of iText 7,
// which the app may not use for its licence (AGPL): receives the text a page draws, in drawing
// order, and gives the page's text back.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;

public interface ITextExtractionStrategy {
    void eventOccurred(TextRenderInfo renderInfo);

    String getResultantText();
}
