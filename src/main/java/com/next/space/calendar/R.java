package com.next.space.calendar;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int action_btn = 2131427430;
        public static int calendarView = 2131427751;
        public static int calendar_header = 2131427752;
        public static int date_picker_indicator = 2131427995;
        public static int delete_menu = 2131428019;
        public static int image_view = 2131428554;
        public static int includeEndDateLayout = 2131428568;
        public static int includeTimeLayout = 2131428569;
        public static int include_end_date_switch = 2131428570;
        public static int include_time_switch = 2131428571;
        public static int otherOperations = 2131429114;
        public static int reminder_divider = 2131429363;
        public static int reminder_person = 2131429364;
        public static int select_date_layout = 2131429492;
        public static int select_end_date_layout = 2131429494;
        public static int select_end_time_tv = 2131429495;
        public static int select_end_year_month_tv = 2131429496;
        public static int select_start_time_tv = 2131429501;
        public static int select_time_tv = 2131429502;
        public static int select_year_month_tv = 2131429504;
        public static int set_date_format = 2131429541;
        public static int set_reminder = 2131429542;
        public static int title = 2131429900;
        public static int title_bar = 2131429921;
        public static int topLine = 2131429949;
        public static int tv_reminder_person = 2131430127;
        public static int tv_reminder_time = 2131430128;
        public static int year_month_tv = 2131430322;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_fragment_calender_picker = 2131624253;
        public static int dialog_fragment_calender_picker_range = 2131624254;
        public static int dialog_header_table_bottom_options = 2131624280;
    }
}
