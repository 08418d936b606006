// Stand-in for CalendarView (com.haibin.calendarview.MonthViewPager): the frame that holds the
// month page of a CalendarView (pages turn by fling or by the CalendarView's scroll calls).
package com.haibin.calendarview;

import android.content.Context;
import android.widget.FrameLayout;

public final class MonthViewPager extends FrameLayout {
    public MonthViewPager(Context context) {
        super(context);
    }
}
