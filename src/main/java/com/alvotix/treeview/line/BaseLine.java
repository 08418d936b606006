package com.alvotix.treeview.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.alvotix.treeview.adapter.DrawInfo;
import com.alvotix.treeview.cache_pool.PointPool;
import com.alvotix.treeview.util.DensityUtils;

/**
 * Draws the connecting line between a parent node view and a child node view. Subclasses give
 * the path shape; this class works out the two end points from the layout type: a tree growing
 * down (type 1) joins the parent's bottom centre to the child's top centre, the other types join
 * the facing side centres (right edge to left edge, or left to right when the child sits on the
 * parent's left).
 */
public abstract class BaseLine {

    public static final int LAYOUT_TYPE_DOWN = 1;

    protected final Context context;
    protected int lineColor;
    /** Line width in dp. */
    protected int lineWidth;

    public BaseLine(Context context, int lineColor, int lineWidth) {
        this.context = context;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Draws the line of drawInfo on the canvas, using its paint and path (reset here). The theme
     * color of drawInfo, when set, wins over the line color.
     */
    public void draw(Canvas canvas, DrawInfo drawInfo) {
        View from = drawInfo.getFromView();
        View to = drawInfo.getToView();
        if (from == null || to == null || from.getVisibility() != View.VISIBLE || to.getVisibility() != View.VISIBLE) {
            return;
        }
        Paint paint = drawInfo.getPaint();
        if (paint == null) {
            paint = new Paint();
            drawInfo.setPaint(paint);
        }
        Path path = drawInfo.getPath();
        if (path == null) {
            path = new Path();
            drawInfo.setPath(path);
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, lineWidth));
        paint.setColor(drawInfo.getThemeColor() != 0 ? drawInfo.getThemeColor() : lineColor);
        path.reset();

        boolean vertical = drawInfo.getLayoutType() == LAYOUT_TYPE_DOWN;
        PointF start;
        PointF end;
        // Positions include the views' translation, so lines follow nodes while they slide.
        float fromLeft = from.getX();
        float fromTop = from.getY();
        float toLeft = to.getX();
        float toTop = to.getY();
        if (vertical) {
            start = PointPool.obtain(fromLeft + from.getWidth() / 2f, fromTop + from.getHeight());
            end = PointPool.obtain(toLeft + to.getWidth() / 2f, toTop);
        } else if (toLeft >= fromLeft + from.getWidth() / 2f) {
            start = PointPool.obtain(fromLeft + from.getWidth(), fromTop + from.getHeight() / 2f);
            end = PointPool.obtain(toLeft, toTop + to.getHeight() / 2f);
        } else {
            start = PointPool.obtain(fromLeft, fromTop + from.getHeight() / 2f);
            end = PointPool.obtain(toLeft + to.getWidth(), toTop + to.getHeight() / 2f);
        }
        buildPath(path, start, end, vertical);
        canvas.drawPath(path, paint);
        PointPool.free(start);
        PointPool.free(end);
    }

    /**
     * Fills path with the line from start to end; vertical is true when the tree grows downward.
     */
    protected abstract void buildPath(Path path, PointF start, PointF end, boolean vertical);
}
