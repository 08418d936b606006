// Stand-in for CalendarView (com.haibin.calendarview.LunarCalendar): gives a day its Chinese lunar
// text (the month name on the first day of a lunar month, otherwise the day name), worked out with
// the platform's ICU ChineseCalendar.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

public final class LunarCalendar {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private LunarCalendar() {
    }

    public static void setupLunarCalendar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(calendar.getTimeInMillis());
        int month = chinese.get(ChineseCalendar.MONTH); // 0-based
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        calendar.setLunar(day == 1 ? (leap ? "闰" : "") + MONTHS[month] : dayName(day));
    }

    private static String dayName(int day) {
        switch (day) {
            case 10: return "初十";
            case 20: return "二十";
            case 30: return "三十";
            default: return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
        }
    }
}
