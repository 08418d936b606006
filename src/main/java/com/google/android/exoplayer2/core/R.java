package com.google.android.exoplayer2.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968634;
        public static int fontProviderAuthority = 2130969266;
        public static int fontProviderCerts = 2130969267;
        public static int fontProviderFetchStrategy = 2130969268;
        public static int fontProviderFetchTimeout = 2130969269;
        public static int fontProviderPackage = 2130969270;
        public static int fontProviderQuery = 2130969271;
        public static int fontProviderSystemFontFamily = 2130969272;
        public static int fontStyle = 2130969273;
        public static int fontVariationSettings = 2130969274;
        public static int fontWeight = 2130969275;
        public static int font = 2130969264;
        public static int lStar = 2130969472;
        public static int nestedScrollViewStyle = 2130969789;
        public static int queryPatterns = 2130969915;
        public static int shortcutMatchRequired = 2130970037;
        public static int ttcIndex = 2130970435;

        private attr() {
        }
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099676;
        public static int androidx_core_secondary_text_default_material_light = 2131099677;
        public static int notification_action_color_filter = 2131100662;
        public static int notification_icon_bg_color = 2131100663;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165293;
        public static int compat_button_inset_vertical_material = 2131165294;
        public static int compat_button_padding_horizontal_material = 2131165295;
        public static int compat_button_padding_vertical_material = 2131165296;
        public static int compat_control_corner_material = 2131165297;
        public static int compat_notification_large_icon_max_height = 2131165298;
        public static int compat_notification_large_icon_max_width = 2131165299;
        public static int notification_action_icon_size = 2131166276;
        public static int notification_action_text_size = 2131166277;
        public static int notification_big_circle_margin = 2131166278;
        public static int notification_content_margin_start = 2131166279;
        public static int notification_large_icon_height = 2131166280;
        public static int notification_large_icon_width = 2131166281;
        public static int notification_main_column_padding_top = 2131166282;
        public static int notification_media_narrow_margin = 2131166283;
        public static int notification_right_icon_size = 2131166284;
        public static int notification_right_side_padding_top = 2131166285;
        public static int notification_small_icon_background_padding = 2131166286;
        public static int notification_small_icon_size_as_large = 2131166287;
        public static int notification_subtext_size = 2131166288;
        public static int notification_top_pad = 2131166289;
        public static int notification_top_pad_large_text = 2131166290;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131235361;
        public static int notification_bg = 2131235362;
        public static int notification_bg_low = 2131235363;
        public static int notification_bg_low_normal = 2131235364;
        public static int notification_bg_low_pressed = 2131235365;
        public static int notification_bg_normal = 2131235366;
        public static int notification_bg_normal_pressed = 2131235367;
        public static int notification_icon_background = 2131235368;
        public static int notification_template_icon_bg = 2131235370;
        public static int notification_template_icon_low_bg = 2131235371;
        public static int notification_tile_bg = 2131235372;
        public static int notify_panel_notification_icon_bg = 2131235373;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131427377;
        public static int accessibility_custom_action_0 = 2131427378;
        public static int accessibility_custom_action_1 = 2131427379;
        public static int accessibility_custom_action_10 = 2131427380;
        public static int accessibility_custom_action_11 = 2131427381;
        public static int accessibility_custom_action_12 = 2131427382;
        public static int accessibility_custom_action_13 = 2131427383;
        public static int accessibility_custom_action_14 = 2131427384;
        public static int accessibility_custom_action_15 = 2131427385;
        public static int accessibility_custom_action_16 = 2131427386;
        public static int accessibility_custom_action_17 = 2131427387;
        public static int accessibility_custom_action_18 = 2131427388;
        public static int accessibility_custom_action_19 = 2131427389;
        public static int accessibility_custom_action_2 = 2131427390;
        public static int accessibility_custom_action_20 = 2131427391;
        public static int accessibility_custom_action_21 = 2131427392;
        public static int accessibility_custom_action_22 = 2131427393;
        public static int accessibility_custom_action_23 = 2131427394;
        public static int accessibility_custom_action_24 = 2131427395;
        public static int accessibility_custom_action_25 = 2131427396;
        public static int accessibility_custom_action_26 = 2131427397;
        public static int accessibility_custom_action_27 = 2131427398;
        public static int accessibility_custom_action_28 = 2131427399;
        public static int accessibility_custom_action_29 = 2131427400;
        public static int accessibility_custom_action_3 = 2131427401;
        public static int accessibility_custom_action_30 = 2131427402;
        public static int accessibility_custom_action_31 = 2131427403;
        public static int accessibility_custom_action_4 = 2131427404;
        public static int accessibility_custom_action_5 = 2131427405;
        public static int accessibility_custom_action_6 = 2131427406;
        public static int accessibility_custom_action_7 = 2131427407;
        public static int accessibility_custom_action_8 = 2131427408;
        public static int accessibility_custom_action_9 = 2131427409;
        public static int action_container = 2131427431;
        public static int action_divider = 2131427433;
        public static int action_image = 2131427437;
        public static int action_text = 2131427445;
        public static int actions = 2131427449;
        public static int async = 2131427527;
        public static int blocking = 2131427596;
        public static int chronometer = 2131427807;
        public static int dialog_button = 2131428055;
        public static int forever = 2131428369;
        public static int icon_group = 2131428518;
        public static int icon = 2131428495;
        public static int info = 2131428582;
        public static int italic = 2131428625;
        public static int line1 = 2131428781;
        public static int line3 = 2131428782;
        public static int normal = 2131429049;
        public static int notification_background = 2131429064;
        public static int notification_main_column = 2131429065;
        public static int notification_main_column_container = 2131429066;
        public static int right_icon = 2131429392;
        public static int right_side = 2131429394;
        public static int tag_accessibility_actions = 2131429772;
        public static int tag_accessibility_clickable_spans = 2131429773;
        public static int tag_accessibility_heading = 2131429774;
        public static int tag_accessibility_pane_title = 2131429775;
        public static int tag_on_apply_window_listener = 2131429786;
        public static int tag_on_receive_content_listener = 2131429787;
        public static int tag_on_receive_content_mime_types = 2131429788;
        public static int tag_screen_reader_focusable = 2131429793;
        public static int tag_state_description = 2131429795;
        public static int tag_transition_group = 2131429799;
        public static int tag_unhandled_key_event_manager = 2131429801;
        public static int tag_unhandled_key_listeners = 2131429802;
        public static int tag_window_insets_animation_callback = 2131429805;
        public static int text = 2131429829;
        public static int text2 = 2131429830;
        public static int time = 2131429880;
        public static int title = 2131429900;
        public static int view_tree_lifecycle_owner = 2131430259;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131492980;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131624195;
        public static int notification_action = 2131624780;
        public static int notification_action_tombstone = 2131624781;
        public static int notification_template_custom_big = 2131624788;
        public static int notification_template_icon_group = 2131624789;
        public static int notification_template_part_chronometer = 2131624793;
        public static int notification_template_part_time = 2131624794;

        private layout() {
        }
    }

    public static final class string {
        public static int exo_download_completed = 2131953325;
        public static int exo_download_description = 2131953326;
        public static int exo_download_downloading = 2131953327;
        public static int exo_download_failed = 2131953328;
        public static int exo_download_notification_channel_name = 2131953329;
        public static int exo_download_paused = 2131953330;
        public static int exo_download_paused_for_network = 2131953331;
        public static int exo_download_paused_for_wifi = 2131953332;
        public static int exo_download_removing = 2131953333;
        public static int status_bar_notification_info_overflow = 2131954857;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017722;
        public static int TextAppearance_Compat_Notification_Info = 2132017723;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017725;
        public static int TextAppearance_Compat_Notification_Time = 2132017728;
        public static int TextAppearance_Compat_Notification_Title = 2132017730;
        public static int Widget_Compat_NotificationActionContainer = 2132018152;
        public static int Widget_Compat_NotificationActionText = 2132018153;

        private style() {
        }
    }

    public static final class styleable {
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_lStar = 4;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_android_textSize = 0;
        public static int FontFamily_android_textStyle = 1;
        public static int FontFamily_fontProviderAuthority = 2;
        public static int FontFamily_fontProviderCerts = 3;
        public static int FontFamily_fontProviderFetchStrategy = 4;
        public static int FontFamily_fontProviderFetchTimeout = 5;
        public static int FontFamily_fontProviderPackage = 6;
        public static int FontFamily_fontProviderQuery = 7;
        public static int FontFamily_fontProviderSystemFontFamily = 8;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int[] Capability = {2130969915, 2130970037};
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968634, 2130969472};
        public static int[] FontFamily = {16842901, 16842903, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969264, 2130969273, 2130969274, 2130969275, 2130970435};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
