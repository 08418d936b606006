// Stand-in for CalendarView (com.haibin.calendarview.WeekViewPager): the frame that holds the week
// page of a CalendarView (pages turn by fling or by the CalendarView's scroll calls).
package com.haibin.calendarview;

import android.content.Context;
import android.widget.FrameLayout;

public final class WeekViewPager extends FrameLayout {
    public WeekViewPager(Context context) {
        super(context);
    }
}
