package com.next.space.cflow.user.provider;

public final class R {
    private R() {
    }

    public static final class id {
        public static int fragment_container = 2131428373;
        public static int qr_code_image = 2131429309;
        public static int shareUserName = 2131429557;
        public static int userIcon = 2131430197;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_bottom_container_dialog = 2131624372;
        public static int share_footer_template = 2131624810;

        private layout() {
        }
    }
}
