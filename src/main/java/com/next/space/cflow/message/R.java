package com.next.space.cflow.message;

public final class R {
    private R() {
    }

    public static final class id {
        public static int banner = 2131427550;
        public static int btnEdit = 2131427655;
        public static int btn_clear = 2131427704;
        public static int btn_number_format = 2131427716;
        public static int caption = 2131427768;
        public static int close_tips = 2131427826;
        public static int codemirror = 2131427834;
        public static int content = 2131427878;
        public static int cover = 2131427943;
        public static int describe = 2131428029;
        public static int detail = 2131428040;
        public static int detail_container = 2131428041;
        public static int divider = 2131428089;
        public static int empty_container = 2131428185;
        public static int empty_icon_more = 2131428186;
        public static int empty_view = 2131428189;
        public static int enable_notification = 2131428193;
        public static int et_filter_value = 2131428209;
        public static int flexboxLayout = 2131428354;
        public static int flow = 2131428358;
        public static int flow_container = 2131428359;
        public static int icon = 2131428495;
        public static int image_view = 2131428554;
        public static int indentView = 2131428575;
        public static int inlineRootView = 2131428589;
        public static int iv_icon = 2131428660;
        public static int link = 2131428785;
        public static int link_group = 2131428790;
        public static int notification_tips = 2131429067;
        public static int notification_tips_group = 2131429068;
        public static int path = 2131429190;
        public static int recyclerView = 2131429338;
        public static int recycler_view = 2131429340;
        public static int sender = 2131429515;
        public static int settings = 2131429545;
        public static int state_container = 2131429687;
        public static int state_layout = 2131429689;
        public static int subTitle = 2131429712;
        public static int summary = 2131429730;
        public static int tab = 2131429745;
        public static int table_property = 2131429757;
        public static int table_property_name = 2131429758;
        public static int time = 2131429880;
        public static int timestamp = 2131429898;
        public static int title = 2131429900;
        public static int titleBar = 2131429903;
        public static int title_bar = 2131429921;
        public static int tv_name = 2131430109;
        public static int tv_option = 2131430112;
        public static int tv_size = 2131430140;
        public static int unread_count = 2131430178;
        public static int user_icon = 2131430213;
        public static int user_name = 2131430216;
        public static int videos = 2131430248;
        public static int view_pager = 2131430257;

        private id() {
        }
    }

    public static final class layout {
        public static int adapter_item_strategy_guide = 2131624117;
        public static int adapter_message_item_common = 2131624131;
        public static int adapter_message_item_property_common = 2131624132;
        public static int adapter_message_item_unknown = 2131624133;
        public static int fragment_message_center = 2131624405;
        public static int fragment_message_list = 2131624406;
        public static int message_center_tab = 2131624705;
        public static int message_fragment_strategy_guides = 2131624706;
        public static int message_layout_block_bookmark = 2131624707;
        public static int message_layout_block_code = 2131624708;
        public static int message_layout_block_external_file = 2131624709;
        public static int message_layout_block_file = 2131624710;
        public static int message_layout_block_image = 2131624711;
        public static int message_layout_block_text = 2131624712;
        public static int message_layout_property_filter_item_person = 2131624713;
        public static int message_layout_property_filter_item_selectable = 2131624714;
        public static int message_layout_property_filter_item_text = 2131624715;
        public static int message_layout_property_flex_content = 2131624716;
        public static int message_layout_property_hyperlinks = 2131624717;
        public static int message_layout_property_number = 2131624718;
        public static int message_layout_property_txt = 2131624719;
        public static int message_layout_property_unknown = 2131624720;
        public static int message_layout_property_with_textview = 2131624721;
        public static int message_layout_table_flow_container = 2131624722;
        public static int message_vertical_compose_layout = 2131624723;

        private layout() {
        }
    }
}
