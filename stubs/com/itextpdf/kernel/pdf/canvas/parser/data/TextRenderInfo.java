// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo of iText 7, which the app
// may not use for its licence (AGPL): one piece of text the page draws (one string of a text-show
// operator) with its geometry in PDF user space; getCharacterRenderInfos splits it into glyphs.
package com.itextpdf.kernel.pdf.canvas.parser.data;

import com.itextpdf.kernel.geom.LineSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextRenderInfo {

    private final String text;
    private final LineSegment baseline;
    private final LineSegment ascentLine;
    private final LineSegment descentLine;
    private final float singleSpaceWidth;
    private final List<TextRenderInfo> characters;

    /** One glyph: its text, baseline (without text rise), ascent and descent lines. */
    public TextRenderInfo(String text, LineSegment baseline, LineSegment ascentLine,
                          LineSegment descentLine, float singleSpaceWidth) {
        this.text = text == null ? "" : text;
        this.baseline = baseline;
        this.ascentLine = ascentLine;
        this.descentLine = descentLine;
        this.singleSpaceWidth = singleSpaceWidth;
        this.characters = Collections.singletonList(this);
    }

    /** A run of glyphs drawn by one string; its lines go from the first glyph to the last. */
    public TextRenderInfo(List<TextRenderInfo> glyphs) {
        if (glyphs.isEmpty()) {
            throw new IllegalArgumentException("a text run needs at least one glyph");
        }
        StringBuilder joined = new StringBuilder();
        for (TextRenderInfo glyph : glyphs) {
            joined.append(glyph.text);
        }
        TextRenderInfo first = glyphs.get(0);
        TextRenderInfo last = glyphs.get(glyphs.size() - 1);
        this.text = joined.toString();
        this.baseline = new LineSegment(first.baseline.getStartPoint(), last.baseline.getEndPoint());
        this.ascentLine = new LineSegment(first.ascentLine.getStartPoint(), last.ascentLine.getEndPoint());
        this.descentLine = new LineSegment(first.descentLine.getStartPoint(), last.descentLine.getEndPoint());
        this.singleSpaceWidth = first.singleSpaceWidth;
        this.characters = Collections.unmodifiableList(new ArrayList<>(glyphs));
    }

    public String getText() {
        return text;
    }

    public LineSegment getBaseline() {
        return baseline;
    }

    public LineSegment getAscentLine() {
        return ascentLine;
    }

    public LineSegment getDescentLine() {
        return descentLine;
    }

    /** The width of a space in this font and size, in user space units. */
    public float getSingleSpaceWidth() {
        return singleSpaceWidth;
    }

    /** One TextRenderInfo per glyph, in drawing order. */
    public List<TextRenderInfo> getCharacterRenderInfos() {
        return characters;
    }
}
