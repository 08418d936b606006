// Stand-in for com.itextpdf.kernel.pdf.canvas.parser.listener.TextChunkLocationWithBounds, which
// the app's text search names in iText's package (no iText release has it): the location of a
// chunk (from its baseline) that also carries its text as a LocationCharSequence, so a match in
// the text can be turned back into rectangles on the page.
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.geom.Vector;

public class TextChunkLocationWithBounds implements ITextChunkLocation {

    /** Chunks whose baselines differ this little across are still on one line (accents). */
    private static final int SAME_LINE_TOLERANCE = 1;

    private final LocationCharSequence charSequence;
    private final Vector startLocation;
    private final Vector endLocation;
    private final Vector orientation;
    private final int orientationMagnitude;
    private final int distPerpendicular;
    private final float distParallelStart;
    private final float distParallelEnd;
    private final float charSpaceWidth;

    public TextChunkLocationWithBounds(LocationCharSequence charSequence, Vector startLocation,
                                       Vector endLocation, float charSpaceWidth) {
        this.charSequence = charSequence;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.charSpaceWidth = charSpaceWidth;
        Vector along = endLocation.subtract(startLocation);
        this.orientation = along.length() == 0 ? new Vector(1, 0, 0) : along.normalize();
        this.orientationMagnitude = (int) (Math.atan2(orientation.get(Vector.I2), orientation.get(Vector.I1)) * 1000);
        Vector fromOrigin = startLocation.subtract(new Vector(0, 0, 1));
        this.distPerpendicular = (int) fromOrigin.cross(orientation).get(Vector.I3);
        this.distParallelStart = orientation.dot(startLocation);
        this.distParallelEnd = orientation.dot(endLocation);
    }

    public LocationCharSequence getCharSequence() {
        return charSequence;
    }

    @Override
    public Vector getStartLocation() {
        return startLocation;
    }

    @Override
    public Vector getEndLocation() {
        return endLocation;
    }

    @Override
    public int orientationMagnitude() {
        return orientationMagnitude;
    }

    @Override
    public int distPerpendicular() {
        return distPerpendicular;
    }

    @Override
    public float distParallelStart() {
        return distParallelStart;
    }

    @Override
    public float distParallelEnd() {
        return distParallelEnd;
    }

    @Override
    public float getCharSpaceWidth() {
        return charSpaceWidth;
    }

    @Override
    public boolean sameLine(ITextChunkLocation other) {
        if (other == null || orientationMagnitude != other.orientationMagnitude()) {
            return false;
        }
        int across = Math.abs(distPerpendicular - other.distPerpendicular());
        if (across == 0) {
            return true;
        }
        // A zero-width chunk slightly off the line is a combining mark that belongs to it.
        boolean zeroWidth = startLocation.equals(endLocation)
                || other.getStartLocation().equals(other.getEndLocation());
        return zeroWidth && across <= SAME_LINE_TOLERANCE;
    }

    @Override
    public float distanceFromEndOf(ITextChunkLocation other) {
        return distParallelStart - other.distParallelEnd();
    }

    @Override
    public boolean isAtWordBoundary(ITextChunkLocation previous) {
        if (startLocation.equals(endLocation)
                || previous.getStartLocation().equals(previous.getEndLocation())) {
            return false;
        }
        float gap = distanceFromEndOf(previous);
        if (gap < 0) {
            // Drawn right to left (or overlapping): measure the other way round.
            gap = previous.distanceFromEndOf(this);
            if (gap < 0) {
                return false;
            }
        }
        return gap > charSpaceWidth / 2.0f;
    }
}
