// Stand-in for TitleBar (com.hjq.bar.TitleBar): a bar with a left text/icon, a centred title and a
// right text/icon, styled by the default ITitleBarStyle (or the title/leftTitle/rightTitle/
// leftIcon/rightIcon/lineVisible attributes of a layout), reporting clicks on its three parts to
// its OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.LightBarStyle;

public class TitleBar extends FrameLayout {
    private static ITitleBarStyle sDefaultStyle;

    private final ITitleBarStyle mStyle;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStyle = sDefaultStyle != null ? sDefaultStyle : new LightBarStyle();
        int padding = mStyle.getChildHorizontalPadding(context);

        mTitleView = mStyle.newTitleView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(mStyle.getTitleColor(context));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTitleSize(context));

        mLeftView = mStyle.newLeftView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setTextColor(mStyle.getLeftTitleColor(context));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getLeftTitleSize(context));
        mLeftView.setCompoundDrawablePadding(padding / 2);

        mRightView = mStyle.newRightView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setTextColor(mStyle.getRightTitleColor(context));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getRightTitleSize(context));
        mRightView.setCompoundDrawablePadding(padding / 2);

        mLineView = new View(context);
        mLineView.setBackground(mStyle.getLineDrawable(context));

        int height = mStyle.getTitleBarHeight(context);
        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        int lineSize = mStyle.getLineSize(context);
        addView(mLineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize, Gravity.BOTTOM));
        mLineView.setVisibility(lineSize > 0 ? VISIBLE : GONE);
        if (getBackground() == null) setBackground(mStyle.getTitleBarBackground(context));
        setLeftIcon(mStyle.getBackButtonDrawable(context));

        applyAttributes(context, attrs, defStyleAttr);

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) mListener.onLeftClick(this);
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) mListener.onTitleClick(this);
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) mListener.onRightClick(this);
        });
    }

    /**
     * The layout's title, leftTitle, rightTitle, leftIcon, rightIcon and lineVisible attributes,
     * looked up by name in the app's resources.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        String[] names = {"title", "leftTitle", "rightTitle", "leftIcon", "rightIcon", "lineVisible"};
        java.util.TreeMap<Integer, String> byId = new java.util.TreeMap<>();
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id != 0) byId.put(id, name);
        }
        if (byId.isEmpty()) return;
        int[] ids = new int[byId.size()];
        String[] sorted = new String[byId.size()];
        int i = 0;
        for (java.util.Map.Entry<Integer, String> e : byId.entrySet()) {
            ids[i] = e.getKey();
            sorted[i++] = e.getValue();
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
        try {
            for (i = 0; i < sorted.length; i++) {
                if (!a.hasValue(i)) continue;
                switch (sorted[i]) {
                    case "title": setTitle(a.getText(i)); break;
                    case "leftTitle": setLeftTitle(a.getText(i)); break;
                    case "rightTitle": setRightTitle(a.getText(i)); break;
                    case "leftIcon": setLeftIcon(a.getDrawable(i)); break;
                    case "rightIcon": setRightIcon(a.getDrawable(i)); break;
                    default: mLineView.setVisibility(a.getBoolean(i, true) ? VISIBLE : GONE); break;
                }
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mStyle.getTitleBarHeight(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the title stays centred between the left and right views, as wide as the room they leave
        int side = Math.max(mLeftView.getMeasuredWidth(), mRightView.getMeasuredWidth());
        LayoutParams title = (LayoutParams) mTitleView.getLayoutParams();
        if (title.leftMargin != side || title.rightMargin != side) {
            title.leftMargin = title.rightMargin = side;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The style every TitleBar made after this call starts from. */
    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public CharSequence getLeftTitle() {
        return mLeftView.getText();
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public Drawable getLeftIcon() {
        return mLeftView.getCompoundDrawablesRelative()[0];
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        mTitleView.setTextColor(color);
        return this;
    }

    public TitleBar setLeftTitleColor(int color) {
        mLeftView.setTextColor(color);
        return this;
    }

    public TitleBar setRightTitleColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }
}
