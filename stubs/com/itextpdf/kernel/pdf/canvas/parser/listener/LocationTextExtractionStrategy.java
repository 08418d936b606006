// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.LocationTextExtractionStrategy of
// iText 7, which the app may not use for its licence (AGPL). It collects every piece of text the
// page draws as a TextChunk placed by the given ITextChunkLocationStrategy, and builds the page
// text by ordering the chunks into lines (by direction, then distance across, then along the
// line), adding a space at word gaps and a line break between lines.
// The app's SearchTextStrategy reaches the private members locationalResult, sortWithMarks,
// startsWithSpace and endsWithSpace by reflection, so those names and signatures must stay.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.geom.LineSegment;
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationTextExtractionStrategy implements ITextExtractionStrategy {

    /** Makes the location of a piece of text from its render info and baseline. */
    public interface ITextChunkLocationStrategy {
        ITextChunkLocation createLocation(TextRenderInfo renderInfo, LineSegment baseline);
    }

    private final List<TextChunk> locationalResult = new ArrayList<>();
    private final ITextChunkLocationStrategy tclStrat;

    public LocationTextExtractionStrategy(ITextChunkLocationStrategy strat) {
        this.tclStrat = strat;
    }

    @Override
    public void eventOccurred(TextRenderInfo renderInfo) {
        LineSegment baseline = renderInfo.getBaseline();
        locationalResult.add(new TextChunk(renderInfo.getText(), tclStrat.createLocation(renderInfo, baseline)));
    }

    @Override
    public String getResultantText() {
        List<TextChunk> chunks = new ArrayList<>(locationalResult);
        sortWithMarks(chunks);
        StringBuilder out = new StringBuilder();
        TextChunk last = null;
        for (TextChunk chunk : chunks) {
            if (last == null) {
                out.append(chunk.getText());
            } else if (chunk.sameLine(last)) {
                if (isChunkAtWordBoundary(chunk, last) && !startsWithSpace(chunk.getText())
                        && !endsWithSpace(last.getText())) {
                    out.append(' ');
                }
                out.append(chunk.getText());
            } else {
                out.append('\n');
                out.append(chunk.getText());
            }
            last = chunk;
        }
        return out.toString();
    }

    /** Whether chunk starts far enough after previousChunk to be a new word. */
    protected boolean isChunkAtWordBoundary(TextChunk chunk, TextChunk previousChunk) {
        return chunk.getLocation().isAtWordBoundary(previousChunk.getLocation());
    }

    /** Orders the chunks into reading order: by direction, line, then position on the line. */
    private void sortWithMarks(List<TextChunk> textChunks) {
        Collections.sort(textChunks, new Comparator<TextChunk>() {
            @Override
            public int compare(TextChunk first, TextChunk second) {
                ITextChunkLocation a = first.getLocation();
                ITextChunkLocation b = second.getLocation();
                if (a.orientationMagnitude() != b.orientationMagnitude()) {
                    return Integer.compare(a.orientationMagnitude(), b.orientationMagnitude());
                }
                if (a.distPerpendicular() != b.distPerpendicular()) {
                    return Integer.compare(a.distPerpendicular(), b.distPerpendicular());
                }
                return Float.compare(a.distParallelStart(), b.distParallelStart());
            }
        });
    }

    private boolean startsWithSpace(String str) {
        return !str.isEmpty() && str.charAt(0) == ' ';
    }

    private boolean endsWithSpace(String str) {
        return !str.isEmpty() && str.charAt(str.length() - 1) == ' ';
    }
}
