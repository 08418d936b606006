package com.next.space.media;

public final class R {
    private R() {
    }
    public static final class drawable {

        public static int exo_styled_controls_pause = 2131233146;
        public static int exo_styled_controls_play = 2131233147;

        private drawable() {
        }

    }

    public static final class id {

        public static int audioPlayerView = 2131427528;

        public static int audio_player_view = 2131427530;

        public static int back = 2131427541;
        public static int back_tiny = 2131427543;
        public static int bottom_progressbar = 2131427613;
        public static int current = 2131427968;
        public static int exo_duration = 2131428232;
        public static int exo_pause = 2131428247;
        public static int exo_play = 2131428248;
        public static int exo_position = 2131428251;
        public static int exo_progress = 2131428253;
        public static int exo_progress_placeholder = 2131428254;
        public static int fullscreen = 2131428385;
        public static int initPlay = 2131428587;
        public static int layout_bottom = 2131428731;
        public static int layout_top = 2131428732;
        public static int loading = 2131428823;
        public static int lock_screen = 2131428828;
        public static int progress = 2131429289;
        public static int small_close = 2131429615;
        public static int start = 2131429682;
        public static int surface_container = 2131429733;
        public static int textView = 2131429846;
        public static int thumb = 2131429874;
        public static int thumbImage = 2131429875;
        public static int title = 2131429900;
        public static int total = 2131429962;
        public static int video_player = 2131430243;

        private id() {
        }
    }

    public static final class layout {
        public static int audio_controller_layout = 2131624173;

        public static int audio_controller_view = 2131624174;
        public static int audio_layout = 2131624175;

        public static int audio_view_layout = 2131624176;
        public static int fragment_auido = 2131624367;
        public static int fragment_video = 2131624453;
        public static int style_player_layout = 2131624819;
        public static int video_layout_cover = 2131624905;

        private layout() {
        }

    }
}
