// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.ITextChunkLocation of iText 7, which
// the app may not use for its licence (AGPL): where a chunk of text sits, measured along and
// across its baseline, so chunks can be ordered into lines.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.geom.Vector;

public interface ITextChunkLocation {
    Vector getStartLocation();

    Vector getEndLocation();

    /** The baseline's direction, as 1000 x its angle in radians. */
    int orientationMagnitude();

    /** The baseline's distance from the origin, across its direction. */
    int distPerpendicular();

    float distParallelStart();

    float distParallelEnd();

    float getCharSpaceWidth();

    boolean sameLine(ITextChunkLocation other);

    /** The gap from the end of other to the start of this, along the line. */
    float distanceFromEndOf(ITextChunkLocation other);

    /** Whether the gap after previous is wide enough to be a space between words. */
    boolean isAtWordBoundary(ITextChunkLocation previous);
}
