/*
 * Holds the inputs for drawing one connecting line: the two endpoint views, the paint and path to
 * draw with, a colour value and a layout type. Each is set and read through plain accessors with
 * no checks. TreeViewAdapter.onDrawLine receives one of these and returns a BaseLine.
 */
package com.alvotix.treeview.adapter;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class DrawInfo {
    /**
     * Every field starts as null or zero until its setter runs, and the getters return whatever
     * was last set, including null.
     */
    private View fromView;
    private View toView;
    private Paint paint;
    private Path path;
    private int themeColor;
    private int layoutType;

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public View getToView() {
        return toView;
    }

    public void setToView(View toView) {
        this.toView = toView;
    }

    public void setFromView(View fromView) {
        this.fromView = fromView;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public View getFromView() {
        return fromView;
    }
}
