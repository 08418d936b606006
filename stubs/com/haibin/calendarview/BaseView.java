// Stand-in for CalendarView (com.haibin.calendarview.BaseView): the common part of a month or
// week page: the paints that subclasses draw with, the cell size, the days shown, and taps and
// horizontal flings (a tap selects a day, a fling turns the page).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;
    private final GestureDetector mGesture;

    public BaseView(Context context) {
        super(context);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        setup(mCurMonthTextPaint, 0xFF111111, 16 * sp, true);
        setup(mOtherMonthTextPaint, 0xFFE1E1E1, 16 * sp, true);
        setup(mCurMonthLunarTextPaint, 0xFF979797, 10 * sp, true);
        setup(mOtherMonthLunarTextPaint, 0xFFE1E1E1, 10 * sp, true);
        setup(mSelectedLunarTextPaint, 0xFFFFFFFF, 10 * sp, true);
        setup(mSchemeTextPaint, 0xFFFFFFFF, 16 * sp, true);
        setup(mSelectTextPaint, 0xFFFFFFFF, 16 * sp, true);
        setup(mCurDayTextPaint, 0xFFFF0000, 16 * sp, true);
        setup(mCurDayLunarTextPaint, 0xFFFF0000, 10 * sp, true);
        setup(mSchemePaint, 0xFFEFEFEF, 0, false);
        setup(mSelectedPaint, 0xFF2F80ED, 0, false);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = itemAt(e.getX(), e.getY());
                if (day != null && mCalendarView != null) mCalendarView.onDayClick(day);
                return day != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mCalendarView == null || Math.abs(vx) < Math.abs(vy)) return false;
                if (vx > 0) mCalendarView.scrollToPre(true);
                else mCalendarView.scrollToNext(true);
                return true;
            }
        });
    }

    private static void setup(Paint paint, int color, float textSize, boolean text) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        if (text) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /** Called before each draw; subclasses adjust their paints here. */
    protected void onPreviewHook() {
    }

    abstract Calendar itemAt(float x, float y);

    void setup(CalendarView calendarView, List<Calendar> items) {
        mCalendarView = calendarView;
        mItems = items;
        requestLayout();
        invalidate();
    }

    void measureItems(int rows) {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = mCalendarView != null ? mCalendarView.getCalendarItemHeight() : getHeight() / Math.max(1, rows);
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2f;
    }

    void drawItem(Canvas canvas, Calendar calendar, int x, int y, boolean week) {
        boolean hasScheme = calendar.hasScheme();
        boolean isSelected = mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
        if (hasScheme) {
            boolean drawSchemeToo = !isSelected;
            if (isSelected) drawSchemeToo = week ? ((WeekView) this).onDrawSelected(canvas, calendar, x, true)
                    : ((MonthView) this).onDrawSelected(canvas, calendar, x, y, true);
            if (drawSchemeToo) {
                if (week) ((WeekView) this).onDrawScheme(canvas, calendar, x);
                else ((MonthView) this).onDrawScheme(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            if (week) ((WeekView) this).onDrawSelected(canvas, calendar, x, false);
            else ((MonthView) this).onDrawSelected(canvas, calendar, x, y, false);
        }
        if (week) ((WeekView) this).onDrawText(canvas, calendar, x, hasScheme, isSelected);
        else ((MonthView) this).onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
