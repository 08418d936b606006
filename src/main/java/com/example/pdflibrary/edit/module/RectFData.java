package com.example.pdflibrary.edit.module;

import java.io.Serializable;

/**
 * One rectangle of an annotation in PDF page coordinates (origin at the page's bottom left, so
 * top is the larger y).
 */
public class RectFData implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectFData() {
    }

    public RectFData(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
