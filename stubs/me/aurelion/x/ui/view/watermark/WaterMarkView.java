// Stand-in for the watermark view of the outside library me.aurelion.x (WaterMarkView): a
// transparent view that tiles its text over its whole area, tilted, dx pixels apart across and
// dy pixels apart down. It takes no touches. Only the members the app calls are here.
package me.aurelion.x.ui.view.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class WaterMarkView extends View {

    /** The tilt of the text rows, in degrees (counter-clockwise). */
    private static final float DEGREES = -30f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = 0x14000000;
    private int textSize = 42;
    private int dx = 180;
    private int dy = 300;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
        setFocusable(false);
    }

    public String getText() {
        return text;
    }

    /** The watermark text; null or empty draws nothing. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /** The text size in pixels. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int px) {
        this.textSize = px;
        invalidate();
    }

    /** The horizontal gap between two copies of the text, in pixels. */
    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
        invalidate();
    }

    /** The vertical gap between two rows of the text, in pixels. */
    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (text.isEmpty() || width == 0 || height == 0) {
            return;
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float stepX = paint.measureText(text) + Math.max(dx, 0);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float stepY = (metrics.descent - metrics.ascent) + Math.max(dy, 0);
        // The rows are tilted about the centre; tiling a square of the diagonal's size around the
        // view covers it at any angle.
        float diagonal = (float) Math.hypot(width, height);
        canvas.save();
        canvas.rotate(DEGREES, width / 2f, height / 2f);
        float startX = (width - diagonal) / 2f;
        float startY = (height - diagonal) / 2f;
        int row = 0;
        for (float y = startY; y < startY + diagonal; y += stepY, row++) {
            // Every other row is shifted by half a step, so the copies do not line up in columns.
            float offset = (row % 2 == 0) ? 0f : stepX / 2f;
            for (float x = startX - offset; x < startX + diagonal; x += stepX) {
                canvas.drawText(text, x, y - metrics.ascent, paint);
            }
        }
        canvas.restore();
    }
}
