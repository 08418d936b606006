package com.alvotix.treeview;

public final class R {
    private R() {}

    public static final class color {
        public static int debug_container_color = 2131099799;

        private color() {}
    }

    public static final class id {
        public static int commentLine = 2131427850;
        public static int deleteLine = 2131428016;
        public static int deleteNode = 2131428017;
        public static int dragging_node_id = 2131428121;
        public static int editComment = 2131428141;
        public static int editNode = 2131428148;
        public static int edit_and_dragging = 2131428157;
        public static int intoNodeLine = 2131428606;
        public static int item_holder = 2131428631;
        public static int llTopRootView = 2131428808;
        public static int mark_remove_views = 2131428866;
        public static int node_delta_location = 2131429043;
        public static int node_final_location = 2131429044;
        public static int node_pre_location = 2131429045;
        public static int node_trans_animator = 2131429046;
        public static int popupPoint = 2131429273;
        public static int relative_locations = 2131429362;
        public static int shrink = 2131429593;
        public static int shrinkLine = 2131429594;
        public static int target_location_on_viewport = 2131429807;
        public static int target_node = 2131429808;
        public static int target_node_final_location = 2131429809;
        public static int the_hit_target = 2131429866;
        public static int the_hit_target_add_child = 2131429867;
        public static int the_hit_target_anchor_node = 2131429868;
        public static int the_hit_target_is_after = 2131429869;
        public static int the_hit_target_type = 2131429870;
        public static int transform = 2131429966;

        private id() {}
    }

    public static final class layout {
        public static int mind_map_popup = 2131624725;

        private layout() {}
    }
}
