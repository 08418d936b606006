// Stand-in for CalendarView (com.haibin.calendarview.CalendarLayout): the layout around a
// CalendarView that chooses whether it shows the month page or only the week page.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView findCalendarView(View view) {
        if (view instanceof CalendarView) return (CalendarView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = findCalendarView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setModeOnlyWeekView() {
        CalendarView view = findCalendarView(this);
        if (view != null) view.setWeekMode(true);
    }

    public void setModeBothMonthWeekView() {
        CalendarView view = findCalendarView(this);
        if (view != null) view.setWeekMode(false);
    }
}
