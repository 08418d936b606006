/*
 * Integer rectangle of view edges that can be mapped through a Matrix's scale and translation,
 * tested for containment and combined by arithmetic. Boxes come from a View's layout edges or from
 * explicit values; convert, multiply, add and subtract build new boxes, except that add and
 * subtract hand back this box when given null. invert, setValues and clear change this box in
 * place.
 */
package com.alvotix.treeview.util;

import android.graphics.Matrix;
import android.view.View;

public class ViewBox {

    public int top;
    public int left;
    public int right;
    public int bottom;

    public ViewBox() {}

    public ViewBox(View view) {
        this(view.getTop(), view.getLeft(), view.getBottom(), view.getRight());
    }

    /**
     * Arguments run top, left, bottom, right, unlike setValues, which takes right before bottom.
     */
    public ViewBox(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public void setValues(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public static ViewBox getViewBox(View view) {
        return new ViewBox(view);
    }

    /**
     * Reads only the scale and translation entries of the 3x3 matrix values, so skew and
     * perspective are ignored; each edge becomes edge*scale+trans, truncated toward zero, e.g.
     * left 10 with scaleX 2 and transX 5 gives 25.
     */
    public ViewBox convert(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        float transX = values[2];
        float transY = values[5];
        float newLeft = left * scaleX + transX;
        float newTop = top * scaleY + transY;
        float newRight = right * scaleX + transX;
        float newBottom = bottom * scaleY + transY;
        return new ViewBox((int) newTop, (int) newLeft, (int) newBottom, (int) newRight);
    }

    /**
     * Reverses convert with (edge-trans)/scale, e.g. 25 with transX 5 and scaleX 2 gives 10; the
     * result is written into this box as well as returned as a new one.
     */
    public ViewBox invert(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        float transX = values[2];
        float transY = values[5];
        float newLeft = (left - transX) / scaleX;
        float newTop = (top - transY) / scaleY;
        float newRight = (right - transX) / scaleX;
        float newBottom = (bottom - transY) / scaleY;
        setValues((int)newTop, (int) newLeft, (int) newRight, (int) newBottom);
        return new ViewBox((int)newTop, (int) newLeft, (int) newBottom, (int) newRight);
    }

    /**
     * Edges count as inside, so a box contains itself; null is never contained.
     */
    public boolean contain(ViewBox box) {
        if (box == null) {
            return false;
        }
        return top  <= box.top && left <= box.left && right >= box.right && bottom >= box.bottom;
    }

    public ViewBox multiply(float value) {
        return new ViewBox((int)((float) top  * value), (int)((float) left  * value), (int)((float) bottom * value), (int)((float) right * value));
    }

    /**
     * With null the same instance comes back rather than a copy.
     */
    public ViewBox add(ViewBox viewBox) {
        if (viewBox == null) {
            return this;
        }
        return new ViewBox(top + viewBox.top, left + viewBox.left, bottom + viewBox.bottom, right + viewBox.right);
    }

    public ViewBox subtract(ViewBox viewBox) {
        if (viewBox == null) {
            return this;
        }
        return new ViewBox(top - viewBox.top, left - viewBox.left, bottom - viewBox.bottom, right - viewBox.right);
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getWidth() {
        return right - left;
    }

    public void clear() {
        top = 0;
        left = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public String toString() {
        return "{" + "t:" + top + " l:" + left + " r:" + right + " b:" + bottom + "}";
    }
}
