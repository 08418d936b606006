package com.next.space;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_emotion_remove = 2131234626;
    }

    public static final class id {
        private id() {}

        public static int action_btn = 2131427430;
        public static int cancel_btn = 2131427762;
        public static int clear = 2131427812;
        public static int editInput = 2131428145;
        public static int emotionList = 2131428169;
        public static int emotion_tv = 2131428179;
        public static int fl_random_select = 2131428351;
        public static int imageView = 2131428547;
        public static int listStateLayout = 2131428797;
        public static int recyclerView = 2131429338;
        public static int select_local_image_btn = 2131429497;
        public static int selected = 2131429505;
        public static int tab_layout = 2131429748;
        public static int table_layout = 2131429755;
        public static int text = 2131429829;
        public static int title = 2131429900;
        public static int tvUploadDescription = 2131430048;
        public static int upload_history_title = 2131430193;
        public static int view_pager = 2131430257;
    }

    public static final class layout {
        private layout() {}

        public static int adapter_block_group_item = 2131623991;
        public static int adapter_block_group_item_1 = 2131623992;
        public static int adapter_emotion_empty = 2131624055;
        public static int adapter_emotion_item = 2131624056;
        public static int adapter_page_cover_item = 2131624138;
        public static int dialog_fragment_emotion_select = 2131624255;
        public static int fragment_emotion = 2131624382;
        public static int fragment_image_from_local = 2131624397;
        public static int tab_item_pic_text = 2131624821;
    }

    public static final class string {
        private string() {}

        public static int emotionfragment_kt_str_0 = 2131953264;
    }

    public static final class style {
        private style() {}

        public static int EmojiTabTextAppearance = 2132017496;
        public static int roundedCornerStyle = 2132018550;
    }
}
