// Stand-in for CalendarView (com.haibin.calendarview.CalendarView): a month calendar with a
// weekday bar, a month page and a week page (drawn by the app's MonthView/WeekView classes). It
// keeps the selected day and today, turns pages by month (or by week in week mode), carries the
// schemes set on days, and reports day selection and month changes to its listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;
    private static final String[] WEEK_ZH = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] WEEK_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private final LinearLayout mWeekBar;
    private final View mWeekLine;
    private final MonthViewPager mMonthPager;
    private final WeekViewPager mWeekPager;
    private MonthView mMonthView;
    private WeekView mWeekView;
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private int mItemHeight;
    private boolean mWeekMode;
    private Calendar mSelected;
    private Calendar mToday;
    private int mYear;
    private int mMonth;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = dp(56);
        mWeekBar = new LinearLayout(context);
        mWeekBar.setOrientation(HORIZONTAL);
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        mWeekLine = new View(context);
        mWeekLine.setBackgroundColor(0xFFE5E5E5);
        addView(mWeekLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        mMonthPager = new MonthViewPager(context);
        addView(mMonthPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeekPager = new WeekViewPager(context);
        mWeekPager.setVisibility(GONE);
        addView(mWeekPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mToday = today();
        mSelected = copy(mToday);
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        buildWeekBar();
        setMonthView(DefaultMonthView.class);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar of(int year, int month, int day) {
        Calendar cal = new Calendar();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        cal.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return cal;
    }

    private static Calendar copy(Calendar c) {
        return of(c.getYear(), c.getMonth(), c.getDay());
    }

    private void buildWeekBar() {
        mWeekBar.removeAllViews();
        boolean zh = java.util.Locale.getDefault().getLanguage().equals("zh");
        for (int i = 0; i < 7; i++) {
            int w = (mWeekStart - 1 + i) % 7;
            TextView tv = new TextView(getContext());
            tv.setText(zh ? WEEK_ZH[w] : WEEK_EN[w]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mWeekBar.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    // ---- days of pages ----

    private Calendar decorate(Calendar day, int pageMonth) {
        day.setCurrentMonth(day.getMonth() == pageMonth);
        day.setCurrentDay(day.equals(mToday));
        Calendar scheme = mSchemes.get(day.toString());
        day.setSchemes(scheme != null ? scheme.getSchemes() : null);
        return day;
    }

    private List<Calendar> monthItems(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        int days = lead + daysInMonth(year, month);
        int total = ((days + 6) / 7) * 7;
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            items.add(decorate(of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH)), month));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    private List<Calendar> weekItems(Calendar day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            items.add(decorate(of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH)), day.getMonth()));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void refresh() {
        if (mMonthView != null) mMonthView.setup(this, monthItems(mYear, mMonth));
        if (mWeekView != null) mWeekView.setup(this, weekItems(mSelected));
    }

    // ---- API ----

    public void setWeekStarWithMon() {
        mWeekStart = java.util.Calendar.MONDAY;
        buildWeekBar();
        refresh();
    }

    public void setWeekStarWithSun() {
        mWeekStart = java.util.Calendar.SUNDAY;
        buildWeekBar();
        refresh();
    }

    public void setMonthView(Class<?> cls) {
        mMonthView = (MonthView) create(cls);
        mMonthPager.removeAllViews();
        mMonthPager.addView(mMonthView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setWeekView(Class<?> cls) {
        mWeekView = (WeekView) create(cls);
        mWeekPager.removeAllViews();
        mWeekPager.addView(mWeekView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private BaseView create(Class<?> cls) {
        try {
            return (BaseView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
    }

    public View getWeekLine() {
        return mWeekLine;
    }

    public MonthViewPager getMonthViewPager() {
        return mMonthPager;
    }

    public WeekViewPager getWeekViewPager() {
        return mWeekPager;
    }

    public void setWeekBarVisible(boolean visible) {
        mWeekBar.setVisibility(visible ? VISIBLE : GONE);
        mWeekLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCalendarItemHeight(int height) {
        mItemHeight = height;
        if (mMonthView != null) mMonthView.requestLayout();
        if (mWeekView != null) mWeekView.requestLayout();
    }

    int getCalendarItemHeight() {
        return mItemHeight;
    }

    Calendar getSelectedCalendar() {
        return mSelected;
    }

    void setWeekMode(boolean weekMode) {
        mWeekMode = weekMode;
        mWeekPager.setVisibility(weekMode ? VISIBLE : GONE);
        mMonthPager.setVisibility(weekMode ? GONE : VISIBLE);
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** Takes up a new today (after midnight) and redraws. */
    public void updateCurrentDate() {
        mToday = today();
        refresh();
    }

    /** The days of the month now shown, first to last. */
    public List<Calendar> getCurrentMonthCalendars() {
        List<Calendar> days = new ArrayList<>();
        for (int d = 1; d <= daysInMonth(mYear, mMonth); d++) {
            days.add(decorate(of(mYear, mMonth, d), mMonth));
        }
        return days;
    }

    /** Replaces the schemes of all days: keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes != null ? new HashMap<>(schemes) : new HashMap<>();
        refresh();
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        select(of(year, month, day), false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        select(copy(mToday), false);
    }

    public void scrollToPre(boolean smoothScroll) {
        if (mWeekMode) {
            select(shift(mSelected, -7), false);
        } else {
            int y = mMonth == 1 ? mYear - 1 : mYear;
            int m = mMonth == 1 ? 12 : mMonth - 1;
            select(firstSelectable(y, m), false);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        if (mWeekMode) {
            select(shift(mSelected, 7), false);
        } else {
            int y = mMonth == 12 ? mYear + 1 : mYear;
            int m = mMonth == 12 ? 1 : mMonth + 1;
            select(firstSelectable(y, m), false);
        }
    }

    /** Turning to a month selects today there, or its first day. */
    private Calendar firstSelectable(int year, int month) {
        if (mToday.getYear() == year && mToday.getMonth() == month) return copy(mToday);
        return of(year, month, 1);
    }

    private static Calendar shift(Calendar day, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    void onDayClick(Calendar day) {
        select(copy(day), true);
    }

    private void select(Calendar day, boolean isClick) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(day);
            return;
        }
        boolean monthChanged = day.getYear() != mYear || day.getMonth() != mMonth;
        mSelected = day;
        mYear = day.getYear();
        mMonth = day.getMonth();
        refresh();
        if (monthChanged && mMonthListener != null) mMonthListener.onMonthChange(mYear, mMonth);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(decorate(copy(day), mMonth), isClick);
    }
}
