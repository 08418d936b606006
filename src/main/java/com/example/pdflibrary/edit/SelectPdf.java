/*
 * Holds the fields shared by text and graph selections: the page index, canvas and page
 * coordinates, two offsets, the zoom, and orientation.
 */
package com.example.pdflibrary.edit;

public abstract class SelectPdf {
    public int page;
    public float canvasX;
    public float canvasY;
    public float pageX;
    public float pageY;
    public float pageMainOffset;//主偏移量
    public float pageSecondaryOffset;//次偏移量
    public float zoom;
    /**
     * Defaults to true, so a selection counts as vertical unless it is set otherwise.
     */
    public boolean isVertical=true;
}
