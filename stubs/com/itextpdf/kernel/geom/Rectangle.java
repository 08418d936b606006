// Stand-in for com.itextpdf.kernel.geom.Rectangle of iText 7, which the app may not use for its
// licence (AGPL): a rectangle in PDF user space (origin at the lower left, y going up).
package com.itextpdf.kernel.geom;

public class Rectangle {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Rectangle: " + width + 'x' + height + " at " + x + ',' + y;
    }
}
