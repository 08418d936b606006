// Stand-in for com.itextpdf.kernel.geom.LineSegment of iText 7, which the app may not use for its
// licence (AGPL): a segment between two points of PDF user space.
package com.itextpdf.kernel.geom;

public class LineSegment {
    private final Vector startPoint;
    private final Vector endPoint;

    public LineSegment(Vector startPoint, Vector endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public Vector getStartPoint() {
        return startPoint;
    }

    public Vector getEndPoint() {
        return endPoint;
    }

    public float getLength() {
        return endPoint.subtract(startPoint).length();
    }
}
