package com.alvotix.treeview.line;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;

import com.alvotix.treeview.util.DensityUtils;

/**
 * An elbow line: from the parent half way along the growth direction, across to the child's
 * level, then on into the child, with the two corners rounded by a curve of up to 8dp.
 */
public class AngledOvalLine extends BaseLine {

    private static final float CORNER_DP = 8f;

    public AngledOvalLine(Context context, int lineColor, int lineWidth) {
        super(context, lineColor, lineWidth);
    }

    @Override
    protected void buildPath(Path path, PointF start, PointF end, boolean vertical) {
        path.moveTo(start.x, start.y);
        float corner = DensityUtils.dp2px(context, CORNER_DP);
        if (vertical) {
            float midY = (start.y + end.y) / 2f;
            float dx = end.x - start.x;
            float r = Math.min(corner, Math.min(Math.abs(dx) / 2f, Math.abs(midY - start.y)));
            if (r <= 0f) {
                path.lineTo(end.x, end.y);
                return;
            }
            float sx = Math.signum(dx);
            path.lineTo(start.x, midY - r);
            path.quadTo(start.x, midY, start.x + sx * r, midY);
            path.lineTo(end.x - sx * r, midY);
            path.quadTo(end.x, midY, end.x, midY + r);
            path.lineTo(end.x, end.y);
        } else {
            float midX = (start.x + end.x) / 2f;
            float dy = end.y - start.y;
            float r = Math.min(corner, Math.min(Math.abs(dy) / 2f, Math.abs(midX - start.x)));
            if (r <= 0f) {
                path.lineTo(end.x, end.y);
                return;
            }
            float sx = Math.signum(end.x - start.x);
            float sy = Math.signum(dy);
            path.lineTo(midX - sx * r, start.y);
            path.quadTo(midX, start.y, midX, start.y + sy * r);
            path.lineTo(midX, end.y - sy * r);
            path.quadTo(midX, end.y, midX + sx * r, end.y);
            path.lineTo(end.x, end.y);
        }
    }
}
