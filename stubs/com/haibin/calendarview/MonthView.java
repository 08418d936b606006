// Stand-in for CalendarView (com.haibin.calendarview.MonthView): a page of whole weeks covering a
// month; subclasses draw each day cell (selection, scheme, text).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    int rows() {
        return (mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = mCalendarView != null ? mCalendarView.getCalendarItemHeight() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows() * itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems(rows());
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            drawItem(canvas, mItems.get(i), x, y, false);
        }
    }

    @Override
    Calendar itemAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) (y / mItemHeight);
        if (col < 0 || col > 6) return null;
        int index = row * 7 + col;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }
}
