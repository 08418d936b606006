/*
 * Draws section titles and dividers for a RecyclerView from a map of adapter positions to titles,
 * which `setKeys` replaces as a whole. `getItemOffsets` reserves title space above positions
 * mapped to a non-empty title. `onDraw` paints that title text, or a divider above every unmapped
 * row. `onDrawOver` paints a pinned title for the first visible row, pushed up by the next
 * section. `setTitleHeight` must be called before drawing, because `mTitleHeight` starts at 0 and
 * both the reserved space and the pinned bar use it.
 */
package com.next.space.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.next.space.cflow.resources.R;

import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatThemeUtils;

public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight, dividerWidth;
    private Drawable divider;
    private int paddingLeft;// 内部item中的padding
    private Context context;
    private Paint textPaint, backgroundPaint;
    private int mTitleHeight;
    private float textHeight;
    private float textBaseLineOffset;
    private Map<Integer, String> keys = new HashMap<>();
    private boolean showFloatingHeaderOnScrolling = true; //是否在滑动的过程中显示悬浮标题
    private int drawableTextX = 10;

    public FloatingItemDecoration(Context context) {
        final int[] ATTRS = new int[]{android.R.attr.listDivider};
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // `dividerWidth` is only set here; nothing in this class reads it.
        dividerHeight = divider.getIntrinsicHeight();// 拿到drawable的高和宽
        dividerWidth = divider.getIntrinsicWidth();
        init(context);
    }

    /**
     * 自定义分隔线
     *
     */
    public FloatingItemDecoration(Context context, int color) {
        divider = new ColorDrawable(color);
        init(context);
        // A ColorDrawable has no intrinsic size, so the colour divider is 1dp high.
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shared setup for both constructors. `paddingLeft` (16dp) becomes the left inset of every
     * divider. `textHeight` is the full glyph box, bottom minus top. `textBaseLineOffset` is the
     * descent below the baseline. Both are measured once here, so a later `setTextSize` changes
     * the glyph size but not these centring values.
     */
    private void init(Context context) {
        this.context = context;
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics()));
        textPaint.setColor(SkinCompatResources.getColor(context, R.color.text_color_4));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = fm.bottom - fm.top;
        textBaseLineOffset = fm.bottom;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(SkinCompatThemeUtils.getThemeAttrColor(context, R.attr.main_color_w));
    }

    public void setDrawableTextX(int drawableTextX) {
        this.drawableTextX = drawableTextX;
    }

    /**
     * Colour and size set here replace the skin-derived defaults from `init`. The size is in
     * pixels, not dp.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        drawVerticl(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Pins the title of the group that holds the first visible row.
        // `findFirstVisibleItemPosition` needs a `LinearLayoutManager`.
        if (showFloatingHeaderOnScrolling) {
            try {
                int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The row need not be keyed itself; `getTitle` walks back to the nearest
                    // mapped position. An empty title means the section has no header, so nothing
                    // is pinned.
                    String groupName = getTitle(position);
                    if (TextUtils.isEmpty(groupName)) {
                        return;
                    }
                    boolean flag = false;
                    // When the next row starts a different group, the current row is the last of
                    // its section. Once that row's bottom rises above the bar height, the bar is
                    // shifted up by the difference. Example: `mTitleHeight` 40, child top -20,
                    // height 50: the bottom is 30, which is less than 40, so the canvas moves up
                    // 10 px. The `save`/`restore` pair is entered only in that case.
                    if (getTitle(position + 1) != null && !groupName.equals(getTitle(position + 1))) {
                        View child = parent.findViewHolderForAdapterPosition(position).itemView;
                        if ((child.getTop() + child.getMeasuredHeight()) < mTitleHeight) {
                            c.save();
                            flag = true;
                            c.translate(0, child.getTop() + child.getMeasuredHeight() - mTitleHeight);
                        }
                    }
                    int paddingLeft = parent.getPaddingLeft();
                    int paddingRight = parent.getWidth() - parent.getPaddingRight();
                    int paddingTop = parent.getPaddingTop();
                    c.drawRect(paddingLeft, paddingTop, paddingRight, paddingTop + mTitleHeight, backgroundPaint);
                    // Baseline centres the glyph box in the bar. Example: bar 40, `textHeight` 20,
                    // descent 5 gives baseline = `paddingTop` + 40 - 10 - 5 = `paddingTop` + 25. X
                    // is `drawableTextX` in dp, converted on each draw.
                    c.drawText(groupName, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawableTextX,
                                    context.getResources().getDisplayMetrics()),
                            (paddingTop + mTitleHeight - (mTitleHeight - textHeight) / 2f - textBaseLineOffset),
                            textPaint);
                    if (flag) {
                        c.restore();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // Only a non-empty title reserves `mTitleHeight` above the row. Unmapped rows and rows
        // mapped to "" get no offset.
        if (keys.containsKey(position)) {
            String name = keys.get(position);
            if (TextUtils.isEmpty(name)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, mTitleHeight, 0, 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Scans back from `position` to 0 and returns the first mapped title. It returns null only
     * when no position at or before it is mapped, including for negative input.
     */
    private String getTitle(int position) {
        for (int p = position; p >= 0; p--) {
            if (keys.containsKey(p)) {
                return keys.get(p);
            }
        }
        return null;
    }

    public void setShowFloatingHeaderOnScrolling(boolean showFloatingHeaderOnScrolling) {
        this.showFloatingHeaderOnScrolling = showFloatingHeaderOnScrolling;
    }

    public void setTitleHeight(int titleHeight) {
        this.mTitleHeight = titleHeight;
    }

    /**
     * Copies the entries into this decoration's own map. Null clears all titles.
     */
    public void setKeys(Map<Integer, String> keys) {
        this.keys.clear();
        if (keys != null) {
            this.keys.putAll(keys);
        }
    }

    /**
     * 绘制垂直的分割线
     *
     */
    private void drawVerticl(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();// 拿到左边坐标
        final int right = parent.getWidth() - parent.getPaddingRight();// 拿到右边坐标
        final int childCount = parent.getChildCount();// RecyclerView中孩子的数量

        for (int i = 0; i < childCount; i++) {// 遍历RecyclerView中的孩子
            final View child = parent.getChildAt(i);// 拿到每个孩子的实例
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();// 拿到孩子之间的间距，使之相隔一段距离
            // Keys are looked up by layout position here, but by adapter position in
            // `getItemOffsets`.
            String groupName = keys.get(params.getViewLayoutPosition());
            int top, bottom;
            if (keys.containsKey(params.getViewLayoutPosition())) {
                // A row mapped to "" gets a transparent drawable in the divider slot, so no line
                // is drawn there.
                if (TextUtils.isEmpty(groupName)) {
                    ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                    top = child.getTop() - params.topMargin - dividerHeight;
                    bottom = top + dividerHeight;
                    drawable.setBounds(left + paddingLeft, top, right, bottom);
                    drawable.draw(c);
                } else {
                    // Title text goes into the `mTitleHeight` gap that `getItemOffsets` reserved
                    // above the row, centred like the pinned bar. No background rectangle is
                    // painted in this pass.
                    top = child.getTop() - params.topMargin;
                    c.drawText(groupName, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawableTextX,
                                    context.getResources().getDisplayMetrics()),
                            (top - mTitleHeight + mTitleHeight - (mTitleHeight - textHeight) / 2f - textBaseLineOffset
                             ), textPaint);
                }
            } else {
                // The divider occupies the `dividerHeight` strip ending at the child's top margin.
                // It is inset on the left by `paddingLeft` from `init`.
                top = child.getTop() - params.topMargin - dividerHeight;
                bottom = top + dividerHeight;
                divider.setBounds(left + paddingLeft, top, right, bottom);// 设置矩形
                divider.draw(c);// 把矩形画到Canvas上
            }
        }
    }
}
