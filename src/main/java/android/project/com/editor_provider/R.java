package android.project.com.editor_provider;

public final class R {
  private R() {}

  public static final class attr {
    public static int iconVisible = 0x7f04031d;

    public static int roundedBackgroundColor = 0x7f040570;

    public static int roundedTextHorizontalPadding = 0x7f040571;

    public static int roundedTextRadius = 0x7f040572;

    public static int roundedTextVerticalPadding = 0x7f040573;

    private attr() {}
  }

  public static final class dimen {
    public static int roundedTextBorderRadius = 0x7f070466;

    public static int roundedTextBorderWidth = 0x7f070467;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_block_color_text_line_bg = 0x7f0800da;

    public static int bg_tran = 0x7f08012a;

    private drawable() {}
  }

  public static final class id {
    public static int block_end_icon = 0x7f0b0109;

    public static int block_root_icon = 0x7f0b010b;

    public static int gone = 0x7f0b042d;

    public static int inlineRootView = 0x7f0b04ed;

    public static int invisible = 0x7f0b04ff;

    public static int layoutEndEmoji = 0x7f0b0575;

    public static int layoutRootEmoji = 0x7f0b0576;

    public static int tvEndTitle = 0x7f0b0a69;

    public static int tvMiddleTitle = 0x7f0b0a77;

    public static int tvRootTitle = 0x7f0b0a8c;

    public static int visible = 0x7f0b0b78;

    private id() {}
  }

  public static final class layout {
    public static int layout_editor_indent_line = 0x7f0e025e;

    public static int layout_title_path = 0x7f0e02a8;

    private layout() {}
  }

  public static final class style {
    public static int RoundedBgTextView = 0x7f1401ad;

    public static int TitlePathDefault = 0x7f140392;

    private style() {}
  }

  public static final class styleable {
    public static int[] TextRoundedBgHelper;

    public static int TextRoundedBgHelper_roundedBackgroundColor = 0x0;

    public static int TextRoundedBgHelper_roundedTextHorizontalPadding = 0x1;

    public static int TextRoundedBgHelper_roundedTextRadius = 0x2;

    public static int TextRoundedBgHelper_roundedTextVerticalPadding = 0x3;

    public static int TitlePathLayout_android_contextClickable = 0x4;

    public static int TitlePathLayout_android_height = 0x3;

    public static int TitlePathLayout_android_textColor = 0x1;

    public static int TitlePathLayout_android_textSize = 0x0;

    public static int TitlePathLayout_android_visibility = 0x2;

    public static int[] TitlePathLayout;

    public static int TitlePathLayout_iconVisible = 0x5;

    static {
      TextRoundedBgHelper = new int[] { 
        0x7f040570, 0x7f040571, 0x7f040572, 0x7f040573
        };
      TitlePathLayout = new int[] { 
        0x1010095, 0x1010098, 0x10100dc, 0x1010155
        , 0x10104e7, 0x7f04031d
        };
    }

    private styleable() {}
  }
}
