// Stand-in for com.itextpdf.kernel.geom.Vector of iText 7, which the app may not use for its
// licence (AGPL): a point of PDF user space as (x, y, 1), with the arithmetic the text locations use.
package com.itextpdf.kernel.geom;

public class Vector {
    public static final int I1 = 0;
    public static final int I2 = 1;
    public static final int I3 = 2;

    private final float[] values;

    public Vector(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public float get(int index) {
        return values[index];
    }

    public Vector subtract(Vector other) {
        return new Vector(values[0] - other.values[0], values[1] - other.values[1], values[2] - other.values[2]);
    }

    public Vector cross(Vector other) {
        return new Vector(
                values[1] * other.values[2] - values[2] * other.values[1],
                values[2] * other.values[0] - values[0] * other.values[2],
                values[0] * other.values[1] - values[1] * other.values[0]);
    }

    public float dot(Vector other) {
        return values[0] * other.values[0] + values[1] * other.values[1] + values[2] * other.values[2];
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    public Vector normalize() {
        float length = length();
        return new Vector(values[0] / length, values[1] / length, values[2] / length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vector)) {
            return false;
        }
        return java.util.Arrays.equals(values, ((Vector) o).values);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return values[0] + "," + values[1] + "," + values[2];
    }
}
