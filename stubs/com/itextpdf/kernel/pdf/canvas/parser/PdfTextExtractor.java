// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor of iText 7, which the app may
// not use for its licence (AGPL). getTextFromPage runs Apache PDFBox's content-stream engine
// (PDFTextStripper) over the page and hands the strategy one TextRenderInfo per string that a
// text-show operator draws, with per-glyph geometry in PDF user space: the baseline (text rise
// removed) and the ascent and descent lines from the font's descriptor. It then returns the
// strategy's text. PDFBox's text engine uses java.awt.geom internally: it runs on a desktop JVM
// (as under Robolectric), not on an Android device.
package com.itextpdf.kernel.pdf.canvas.parser;

import com.itextpdf.kernel.geom.LineSegment;
import com.itextpdf.kernel.geom.Vector;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;
import com.itextpdf.kernel.pdf.canvas.parser.listener.ITextExtractionStrategy;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public final class PdfTextExtractor {

    private PdfTextExtractor() {
    }

    public static String getTextFromPage(PdfPage page, ITextExtractionStrategy strategy) {
        try {
            Collector collector = new Collector(strategy);
            collector.setStartPage(page.getPageNumber());
            collector.setEndPage(page.getPageNumber());
            collector.getText(page.getDocument().getPdfBoxDocument());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the text of page " + page.getPageNumber(), e);
        }
        return strategy.getResultantText();
    }

    /** Feeds the strategy from PDFBox's glyph callbacks, one TextRenderInfo per shown string. */
    private static final class Collector extends PDFTextStripper {
        private final ITextExtractionStrategy strategy;
        private List<TextRenderInfo> run;
        private Matrix glyphMatrix;
        private PDFont glyphFont;
        private org.apache.pdfbox.util.Vector glyphDisplacement;

        Collector(ITextExtractionStrategy strategy) throws IOException {
            this.strategy = strategy;
        }

        @Override
        protected void showText(byte[] string) throws IOException {
            run = new ArrayList<>();
            try {
                super.showText(string);
                if (!run.isEmpty()) {
                    strategy.eventOccurred(new TextRenderInfo(run));
                }
            } finally {
                run = null;
            }
        }

        @Override
        protected void showGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode,
                                 org.apache.pdfbox.util.Vector displacement) throws IOException {
            glyphMatrix = textRenderingMatrix;
            glyphFont = font;
            glyphDisplacement = displacement;
            try {
                super.showGlyph(textRenderingMatrix, font, code, unicode, displacement);
            } finally {
                glyphMatrix = null;
            }
        }

        @Override
        protected void processTextPosition(TextPosition text) {
            if (run == null || glyphMatrix == null) {
                return;
            }
            run.add(glyph(text.getUnicode(), glyphMatrix, glyphFont, glyphDisplacement));
        }

        private TextRenderInfo glyph(String unicode, Matrix trm, PDFont font,
                                     org.apache.pdfbox.util.Vector displacement) {
            PDTextState textState = getGraphicsState().getTextState();
            float fontSize = textState.getFontSize();
            // The rendering matrix maps glyph space in ems (1 = the font size) to user space and
            // already holds the text rise; the baseline is measured without it.
            float rise = fontSize != 0 ? textState.getRise() / fontSize : 0;
            float advance = displacement == null ? 0 : displacement.getX();
            float ascent = 0.8f;
            float descent = -0.2f;
            PDFontDescriptor descriptor = font == null ? null : font.getFontDescriptor();
            if (descriptor != null && descriptor.getAscent() != 0) {
                ascent = descriptor.getAscent() / 1000f;
                descent = descriptor.getDescent() / 1000f;
            } else if (font != null) {
                try {
                    org.apache.fontbox.util.BoundingBox box = font.getBoundingBox();
                    if (box != null && box.getUpperRightY() != 0) {
                        ascent = box.getUpperRightY() / 1000f;
                        descent = box.getLowerLeftY() / 1000f;
                    }
                } catch (IOException ignored) {
                    // Keep the usual proportions of a Latin font.
                }
            }
            LineSegment baseline = new LineSegment(point(trm, 0, -rise), point(trm, advance, -rise));
            LineSegment ascentLine = new LineSegment(point(trm, 0, ascent), point(trm, advance, ascent));
            LineSegment descentLine = new LineSegment(point(trm, 0, descent), point(trm, advance, descent));
            float spaceWidth = 0;
            if (font != null) {
                float space = font.getSpaceWidth() / 1000f;
                Vector origin = point(trm, 0, 0);
                spaceWidth = point(trm, space, 0).subtract(origin).length();
            }
            return new TextRenderInfo(unicode, baseline, ascentLine, descentLine, spaceWidth);
        }

        /** The user-space point of (x, y) in the glyph's em space. */
        private static Vector point(Matrix m, float x, float y) {
            float ux = x * m.getValue(0, 0) + y * m.getValue(1, 0) + m.getValue(2, 0);
            float uy = x * m.getValue(0, 1) + y * m.getValue(1, 1) + m.getValue(2, 1);
            return new Vector(ux, uy, 1);
        }
    }
}
