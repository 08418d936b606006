package com.next.space.cflow.arch;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int dashColor = 2130969073;

    public static int dashGap = 2130969074;

    public static int dashOrientation = 2130969075;

    public static int dashThickness = 2130969076;

    public static int dashWidth = 2130969077;

    public static int disallowParentIntercept = 2130969110;

    public static int itemLayout = 2130969416;

    public static int leftDrawable = 2130969568;

    public static int leftText = 2130969575;

    public static int leftTextColor = 2130969576;

    public static int leftTextSize = 2130969577;

    public static int limitHeight = 2130969586;

    public static int limitHeightToParent = 2130969587;

    public static int limitWidth = 2130969588;

    public static int limitWidthToParent = 2130969589;

    public static int radius = 2130969919;

    public static int rightDrawable = 2130969949;

    public static int rightText = 2130969956;

    public static int rightTextColor = 2130969957;

    public static int rightTextSize = 2130969958;

    public static int selectedColor = 2130970018;

    public static int titleDrawable = 2130970339;

    public static int titleText = 2130970357;

    public static int titleTextColor = 2130970359;

    public static int titleTextSize = 2130970361;

    private attr() {
    }
  }

  public static final class dimen {
    public static int title_bar_height = 2131166323;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int bg_text_input_layout = 2131231016;

    private drawable() {
    }
  }

  public static final class id {
    public static int back_btn = 2131427542;

    public static int btnCancel = 2131427640;

    public static int btnClear = 2131427643;

    public static int btnComplete = 2131427645;

    public static int btnTop = 2131427693;

    public static int btn_action = 2131427695;

    public static int btn_cancel = 2131427703;

    public static int cancel = 2131427758;

    public static int clear = 2131427812;

    public static int common_menu_item_right_btn = 2131427864;

    public static int common_menu_item_root = 2131427865;

    public static int common_menu_item_tv = 2131427866;

    public static int content = 2131427878;

    public static int content_layout = 2131427903;

    public static int determine = 2131428054;

    public static int divider_horizontal = 2131428093;

    public static int divider_vertical = 2131428097;

    public static int edName = 2131428135;

    public static int error_text = 2131428206;

    public static int etInput = 2131428207;

    public static int et_search = 2131428213;

    public static int feed_btn = 2131428288;

    public static int fragment_container = 2131428373;

    public static int horizontal = 2131428488;

    public static int icon = 2131428495;

    public static int imageLayer = 2131428545;

    public static int input_et = 2131428599;

    public static int input_et2 = 2131428600;

    public static int input_et_layout = 2131428601;

    public static int ivIcon = 2131428636;

    public static int left_btn = 2131428773;

    public static int limit_height_container = 2131428777;

    public static int menu_container = 2131428925;

    public static int menu_footer = 2131428931;

    public static int menu_header = 2131428932;

    public static int msg_tv = 2131428979;

    public static int navigation_bar = 2131429012;

    public static int notice_btn = 2131429057;

    public static int notice_icon_iv = 2131429058;

    public static int notice_message_tv = 2131429060;

    public static int notice_title_tv = 2131429061;

    public static int progressBar = 2131429290;

    public static int progress_bar = 2131429294;

    public static int progressbar = 2131429298;

    public static int qr_code_iv = 2131429310;

    public static int query = 2131429311;

    public static int recyclerView = 2131429338;

    public static int recycler_view = 2131429340;

    public static int responsive_content_layout = 2131429380;

    public static int right_btn = 2131429390;

    public static int sepLine = 2131429533;

    public static int status_text = 2131429695;

    public static int subitem_preview = 2131429716;

    public static int subitem_tip = 2131429717;

    public static int system_info_tv = 2131429744;

    public static int tag_background = 2131429776;

    public static int tag_disallow_intercept_child_attach_listener = 2131429779;

    public static int tag_disallow_intercept_child_parent = 2131429780;

    public static int tag_image_placeholder_url = 2131429781;

    public static int tag_root_on_item_touch_listener = 2131429792;

    public static int tag_text_font_listener = 2131429796;

    public static int tag_text_view_font_disposed = 2131429797;

    public static int tag_text_weight = 2131429798;

    public static int tag_view_identity_id = 2131429803;

    public static int title = 2131429900;

    public static int titleBarTitle = 2131429904;

    public static int title_bar = 2131429921;

    public static int title_tv = 2131429934;

    public static int topLine = 2131429949;

    public static int touch_outside = 2131429965;

    public static int tvEmoji = 2131429992;

    public static int tvTitle = 2131430044;

    public static int tv_content = 2131430073;

    public static int tv_sub_title = 2131430149;

    public static int vertical = 2131430235;

    public static int view_update_height_action = 2131430263;

    public static int webView = 2131430273;

    public static int window_insets_holder_view_id = 2131430284;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_common_webview = 2131623968;

    public static int activity_error = 2131623970;

    public static int activity_navigation = 2131623979;

    public static int dialog_bottom_sheet_menu = 2131624220;

    public static int dialog_bottom_sheet_picker = 2131624221;

    public static int dialog_common_create = 2131624235;

    public static int dialog_common_info = 2131624236;

    public static int dialog_compat_bottom_sheet = 2131624238;

    public static int dialog_compat_form_sheet = 2131624239;

    public static int dialog_header_simple_half_bottom_picker = 2131624278;

    public static int dialog_header_simple_half_bottom_picker_with_title = 2131624279;

    public static int dialog_input = 2131624289;

    public static int dialog_item_bottom_sheet_menu_common = 2131624295;

    public static int dialog_loading = 2131624297;

    public static int dialog_menu_header_simple = 2131624298;

    public static int dialog_notice = 2131624304;

    public static int dialog_share_image_menu_dialog = 2131624316;

    public static int dialog_share_menu_dialog = 2131624317;

    public static int dialog_subitem_header = 2131624319;

    public static int fragment_common_webview = 2131624378;

    public static int item_bottom_sheet_picker = 2131624472;

    public static int item_share_menu_item = 2131624485;

    public static int item_share_panel = 2131624486;

    public static int item_text_switch = 2131624493;

    public static int layout_search_box = 2131624591;

    public static int layout_share_auth = 2131624595;

    public static int layout_text_input = 2131624615;

    public static int title_bar_inner_layout = 2131624825;

    private layout() {
    }
  }

  public static final class style {
    public static int TextSwitchViewGroupStyle = 2132017825;

    public static int UserAnimSlideFromRight = 2132018069;

    private style() {
    }
  }

  public static final class styleable {
    public static int DashLine_dashColor;

    public static int DashLine_dashGap = 1;

    public static int DashLine_dashOrientation = 2;

    public static int DashLine_dashThickness = 3;

    public static int DashLine_dashWidth = 4;

    public static int FontFamily_android_textSize;

    public static int FontFamily_android_textStyle = 1;

    public static int FontFamily_fontProviderAuthority = 2;

    public static int FontFamily_fontProviderCerts = 3;

    public static int FontFamily_fontProviderFetchStrategy = 4;

    public static int FontFamily_fontProviderFetchTimeout = 5;

    public static int FontFamily_fontProviderPackage = 6;

    public static int FontFamily_fontProviderQuery = 7;

    public static int FontFamily_fontProviderSystemFontFamily = 8;

    public static int InterceptLayout_disallowParentIntercept;

    public static int LimitSizeLayout_limitHeight;

    public static int LimitSizeLayout_limitHeightToParent = 1;

    public static int LimitSizeLayout_limitWidth = 2;

    public static int LimitSizeLayout_limitWidthToParent = 3;

    public static int SearchBox_android_hint;

    public static int SkinGeneralView_android_foreground;

    public static int TextSwitchViewGroup_itemLayout;

    public static int TextSwitchViewGroup_radius = 1;

    public static int TextSwitchViewGroup_selectedColor = 2;

    public static int TitleBar_android_background;

    public static int TitleBar_barStyle = 1;

    public static int TitleBar_childPaddingHorizontal = 2;

    public static int TitleBar_childPaddingVertical = 3;

    public static int TitleBar_leftBackground = 4;

    public static int TitleBar_leftDrawable = 5;

    public static int TitleBar_leftIcon = 6;

    public static int TitleBar_leftIconGravity = 7;

    public static int TitleBar_leftIconHeight = 8;

    public static int TitleBar_leftIconPadding = 9;

    public static int TitleBar_leftIconTint = 10;

    public static int TitleBar_leftIconWidth = 11;

    public static int TitleBar_leftText = 12;

    public static int TitleBar_leftTextColor = 13;

    public static int TitleBar_leftTextSize = 14;

    public static int TitleBar_leftTitle = 15;

    public static int TitleBar_leftTitleColor = 16;

    public static int TitleBar_leftTitleSize = 17;

    public static int TitleBar_leftTitleStyle = 18;

    public static int TitleBar_lineDrawable = 19;

    public static int TitleBar_lineSize = 20;

    public static int TitleBar_lineVisible = 21;

    public static int TitleBar_rightBackground = 22;

    public static int TitleBar_rightDrawable = 23;

    public static int TitleBar_rightIcon = 24;

    public static int TitleBar_rightIconGravity = 25;

    public static int TitleBar_rightIconHeight = 26;

    public static int TitleBar_rightIconPadding = 27;

    public static int TitleBar_rightIconTint = 28;

    public static int TitleBar_rightIconWidth = 29;

    public static int TitleBar_rightText = 30;

    public static int TitleBar_rightTextColor = 31;

    public static int TitleBar_rightTextSize = 32;

    public static int TitleBar_rightTitle = 33;

    public static int TitleBar_rightTitleColor = 34;

    public static int TitleBar_rightTitleSize = 35;

    public static int TitleBar_rightTitleStyle = 36;

    public static int TitleBar_title = 37;

    public static int TitleBar_titleColor = 38;

    public static int TitleBar_titleDrawable = 39;

    public static int TitleBar_titleGravity = 40;

    public static int TitleBar_titleIcon = 41;

    public static int TitleBar_titleIconGravity = 42;

    public static int TitleBar_titleIconHeight = 43;

    public static int TitleBar_titleIconPadding = 44;

    public static int TitleBar_titleIconTint = 45;

    public static int TitleBar_titleIconWidth = 46;

    public static int TitleBar_titleSize = 47;

    public static int TitleBar_titleStyle = 48;

    public static int TitleBar_titleText = 49;

    public static int TitleBar_titleTextColor = 50;

    public static int TitleBar_titleTextSize = 51;

    public static int[] DashLine = {2130969073, 2130969074, 2130969075, 2130969076, 2130969077};

    public static int[] FontFamily = {16842901, 16842903, 2130969266, 2130969267, 2130969268,
        2130969269, 2130969270, 2130969271, 2130969272};

    public static int[] InterceptLayout = {2130969110};

    public static int[] LimitSizeLayout = {2130969586, 2130969587, 2130969588, 2130969589};

    public static int[] SearchBox = {16843088};

    public static int[] SkinGeneralView = {16843017};

    public static int[] TextSwitchViewGroup = {2130969416, 2130969919, 2130970018};

    public static int[] TitleBar = {16842964, 2130968731, 2130968852, 2130968853, 2130969567,
        2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
        2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581,
        2130969590, 2130969592, 2130969594, 2130969948, 2130969949, 2130969950, 2130969951,
        2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958,
        2130969959, 2130969960, 2130969961, 2130969962, 2130970335, 2130970338, 2130970339,
        2130970341, 2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970347,
        2130970355, 2130970356, 2130970357, 2130970359, 2130970361};

    private styleable() {
    }
  }
}
