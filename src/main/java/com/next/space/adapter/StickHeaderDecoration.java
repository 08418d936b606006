/*
 * Draws section headers for any adapter implementing `StickHeader`, and does nothing for other
 * adapters. `getItemOffsets` reserves `mItemHeaderHeight` above each position the adapter flags as
 * a header. `onDraw` fills that gap with a bar and the group name. `onDrawOver` paints a pinned
 * bar for the first visible row, which the next header pushes upward. This needs a
 * `LinearLayoutManager`.
 */
package com.next.space.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.next.space.cflow.resources.R;
import com.zenrorel.utils.DensityUtil;

import skin.support.content.res.SkinCompatThemeUtils;

public class StickHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Public so callers can change the bar's background colour after construction.
     */
    public final Paint mItemHeaderPaint;
    private final int mItemHeaderHeight;
    private final Rect mTextRect;
    private final int mTextPaddingLeft;
    private final TextPaint mTextPaint;

    public StickHeaderDecoration(Context context, @ColorInt int textColor, int itemHeaderHeight, int textPaddingLeft) {
        mItemHeaderHeight = itemHeaderHeight;
        // A `textPaddingLeft` of 0 selects the default inset `DensityUtil.dip2px(8)`.
        if (textPaddingLeft == 0) {
            mTextPaddingLeft = DensityUtil.dip2px(8);
        } else {
            mTextPaddingLeft = textPaddingLeft;
        }
        int mMixTextSize = DensityUtil.dip2px(15);
        mTextRect = new Rect();
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(SkinCompatThemeUtils.getThemeAttrColor(context, R.attr.main_color_w));
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mMixTextSize);
        mTextPaint.setColor(textColor);
    }

    public TextPaint getTextPaint() {
        return mTextPaint;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof StickHeader)) {
            return;
        }
        StickHeader TypeAdapter = (StickHeader) parent.getAdapter();
        int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View view = parent.getChildAt(layoutPos);
            // Layout position is used as the adapter position for every `StickHeader` query.
            int adapterPos = parent.getChildLayoutPosition(view);
            boolean isItemHeader = TypeAdapter.isItemHeader(adapterPos);
            int paddingLeft = parent.getPaddingLeft();
            int left = paddingLeft;//View的左边距
            int right = parent.getWidth() - parent.getPaddingRight();//View的右边距
            if (isItemHeader) {//如果是头部
                c.drawRect(left, view.getTop() - mItemHeaderHeight,
                        right, view.getTop(),
                        mItemHeaderPaint);
                mTextPaint.getTextBounds(TypeAdapter.getGroupName(adapterPos),
                        0,
                        TypeAdapter.getGroupName(adapterPos).length(),
                        mTextRect);
                // Baseline is the bar top plus half the bar plus half the measured text height.
                // Example: bar 40, text bounds 14 gives 20 + 7 = 27 px below the bar top.
                c.drawText(TypeAdapter.getGroupName(adapterPos),
                        left + mTextPaddingLeft,
                        view.getTop() - mItemHeaderHeight + (mItemHeaderHeight >> 1) + (mTextRect.height() >> 1),
                        mTextPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof StickHeader)) {
            return;
        }
        StickHeader typeAdapter = (StickHeader) parent.getAdapter();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) manager;
            int position = lm.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
            // When `findFirstVisibleItemPosition` returns `NO_POSITION`, no holder is found, so
            // the method returns here.
            if (holder == null || position >= typeAdapter.getItemCount()) {
                return;
            }
            String groupName = typeAdapter.getGroupName(position);
            if (TextUtils.isEmpty(groupName)) {
                return;
            }
            View child = holder.itemView;
            int top = parent.getPaddingTop();
            int paddingLeft = parent.getPaddingLeft();
            int left = paddingLeft;//View的左边距
            int right = parent.getWidth() - parent.getPaddingRight();//View的右边距
            int bottom = top + mItemHeaderHeight;
            // When the next row starts a new group, the bar's bottom is clamped to the current
            // row's bottom, so it slides up. Example: `paddingTop` 0, bar 40, child bottom 25
            // gives bottom 25 and top -15.
            if (typeAdapter.nextIsItemHeader(position)) {//下一个是头部时，当前悬浮头部被顶上去
                bottom = Math.min(bottom, child.getBottom());
                top = bottom - mItemHeaderHeight;
            }
            c.drawRect(left, top, right, bottom, mItemHeaderPaint);
            mTextPaint.getTextBounds(groupName, 0, typeAdapter.getGroupName(position).length(), mTextRect);
            c.drawText(groupName, left + mTextPaddingLeft, top + mItemHeaderHeight / 2f + (mTextRect.height() / 2f),
                    mTextPaint);
        }
        c.save();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof StickHeader)) {
            return;
        }
        StickHeader typeAdapter = (StickHeader) parent.getAdapter();
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // Checking bounds first skips `isItemHeader` for `NO_POSITION` (-1) and stale positions,
        // which then get no offset.
        boolean isItemHeader = pos >= 0 && pos < count && typeAdapter.isItemHeader(pos);
        if (isItemHeader) {//如果是头部
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }
}
