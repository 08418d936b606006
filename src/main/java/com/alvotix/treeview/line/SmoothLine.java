package com.alvotix.treeview.line;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * A cubic Bezier curve that leaves the parent and enters the child along the tree's growth
 * direction, with both control points at the midpoint of that direction.
 */
public class SmoothLine extends BaseLine {

    public SmoothLine(Context context, int lineColor, int lineWidth) {
        super(context, lineColor, lineWidth);
    }

    @Override
    protected void buildPath(Path path, PointF start, PointF end, boolean vertical) {
        path.moveTo(start.x, start.y);
        if (vertical) {
            float midY = (start.y + end.y) / 2f;
            path.cubicTo(start.x, midY, end.x, midY, end.x, end.y);
        } else {
            float midX = (start.x + end.x) / 2f;
            path.cubicTo(midX, start.y, midX, end.y, end.x, end.y);
        }
    }
}
