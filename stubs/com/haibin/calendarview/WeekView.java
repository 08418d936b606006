// Stand-in for CalendarView (com.haibin.calendarview.WeekView): a page of one week; subclasses
// draw each day cell (selection, scheme, text).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = mCalendarView != null ? mCalendarView.getCalendarItemHeight() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems(1);
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            drawItem(canvas, mItems.get(i), getPaddingLeft() + i * mItemWidth, 0, true);
        }
    }

    @Override
    Calendar itemAt(float x, float y) {
        if (mItemWidth <= 0) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        return col >= 0 && col < mItems.size() ? mItems.get(col) : null;
    }
}
