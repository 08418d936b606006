// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.LocationCharSequence, which the
// app's text search names in iText's package (no iText release has it): text that knows, for
// every character, the rectangle it covers on the page (PDF user space: top is the larger y).
// Spaces and line breaks appended between chunks take a zero-width rectangle at the end of the
// character before them.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import android.graphics.RectF;

import com.itextpdf.kernel.geom.LineSegment;
import com.itextpdf.kernel.geom.Vector;
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationCharSequence implements CharSequence {

    private final StringBuilder text = new StringBuilder();
    private final List<RectF> bounds = new ArrayList<>();

    public LocationCharSequence() {
    }

    /** The text of these glyphs, each character with the rectangle of its glyph. */
    public LocationCharSequence(List<TextRenderInfo> characterRenderInfos) {
        if (characterRenderInfos == null) {
            return;
        }
        for (TextRenderInfo info : characterRenderInfos) {
            String glyphText = info.getText();
            if (glyphText.isEmpty()) {
                continue;
            }
            RectF rect = boundsOf(info);
            for (int i = 0; i < glyphText.length(); i++) {
                text.append(glyphText.charAt(i));
                bounds.add(new RectF(rect));
            }
        }
    }

    public LocationCharSequence append(LocationCharSequence other) {
        text.append(other.text);
        for (RectF rect : other.bounds) {
            bounds.add(new RectF(rect));
        }
        return this;
    }

    public LocationCharSequence appendSpace() {
        return appendSeparator(' ');
    }

    public LocationCharSequence appendLineBreak() {
        return appendSeparator('\n');
    }

    /** A copy of the rectangle of the character at index. */
    public RectF getBounds(int index) {
        return new RectF(bounds.get(index));
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        LocationCharSequence part = new LocationCharSequence();
        part.text.append(text, start, end);
        for (int i = start; i < end; i++) {
            part.bounds.add(new RectF(bounds.get(i)));
        }
        return part;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private LocationCharSequence appendSeparator(char separator) {
        RectF rect;
        if (bounds.isEmpty()) {
            rect = new RectF();
        } else {
            RectF previous = bounds.get(bounds.size() - 1);
            rect = new RectF(previous.right, previous.top, previous.right, previous.bottom);
        }
        text.append(separator);
        bounds.add(rect);
        return this;
    }

    private static RectF boundsOf(TextRenderInfo info) {
        LineSegment ascent = info.getAscentLine();
        LineSegment descent = info.getDescentLine();
        Vector[] corners = {ascent.getStartPoint(), ascent.getEndPoint(),
                descent.getStartPoint(), descent.getEndPoint()};
        float left = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float top = -Float.MAX_VALUE;
        float bottom = Float.MAX_VALUE;
        for (Vector corner : corners) {
            float x = corner.get(Vector.I1);
            float y = corner.get(Vector.I2);
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.max(top, y);
            bottom = Math.min(bottom, y);
        }
        return new RectF(left, top, right, bottom);
    }
}
