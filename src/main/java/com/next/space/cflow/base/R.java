package com.next.space.cflow.base;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int contentGap = 2130968995;
        public static int iconSize = 2130969369;

        private attr() {
        }
    }

    public static final class id {
        public static int anchor_text = 2131427505;
        public static int block_icon = 2131427594;
        public static int btnLeft = 2131427662;
        public static int btnRight = 2131427681;
        public static int btn_delete = 2131427710;
        public static int checkbox = 2131427803;
        public static int content = 2131427878;
        public static int divider = 2131428089;
        public static int first_line_bottom = 2131428328;
        public static int flow = 2131428358;
        public static int flow_container = 2131428359;
        public static int isGuest = 2131428621;
        public static int logoView = 2131428843;
        public static int person_view = 2131429230;
        public static int qrCodeImage = 2131429308;
        public static int qr_code_image = 2131429309;
        public static int recyclerView = 2131429338;
        public static int shareInviteTitle = 2131429550;
        public static int shareUserName = 2131429557;
        public static int title = 2131429900;
        public static int tvContent = 2131429989;
        public static int tvTitle = 2131430044;
        public static int tv_sub_title = 2131430149;
        public static int userIcon = 2131430197;
        public static int user_icon = 2131430213;
        public static int user_name = 2131430216;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_checkbox_tip = 2131624224;
        public static int dialog_common = 2131624234;
        public static int dialog_multi_person_picker = 2131624302;
        public static int layout_item_person_with_del = 2131624557;
        public static int layout_person_view = 2131624576;
        public static int share_footer_template = 2131624810;
        public static int share_page_footer_template = 2131624811;

        private layout() {
        }
    }

    public static final class styleable {
        public static int[] PersonView = new int[]{16842901, 2130968995, 2130969369};
        public static int PersonView_android_textSize = 0;
        public static int PersonView_contentGap = 1;
        public static int PersonView_iconSize = 2;

        private styleable() {
        }
    }
}
