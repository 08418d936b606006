package com.zenrorel.view.recyclerview.itemdecorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Per-item dividers chosen by a {@link DividerLookup}: for each adapter position a horizontal
 * divider (a line under the item) and/or a vertical one (a line at its right side), each with its
 * own colour, thickness and margins. Without a lookup nothing is drawn.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Which dividers the item at a position gets; null for none.
     */
    public interface DividerLookup {
        @Nullable
        Divider getVerticalDivider(int position);

        @Nullable
        Divider getHorizontalDivider(int position);
    }

    /**
     * One divider: colour, thickness (px) and the margins (px) at its two ends.
     */
    public static class Divider {
        public final int color;
        public final int size;
        public final int marginStart;
        public final int marginEnd;

        Divider(int color, int size, int marginStart, int marginEnd) {
            this.color = color;
            this.size = size;
            this.marginStart = marginStart;
            this.marginEnd = marginEnd;
        }

        public static class Builder {
            private int color = 0xFFDDDDDD;
            private int size = 1;
            private int marginStart;
            private int marginEnd;

            public Builder color(int color) {
                this.color = color;
                return this;
            }

            public Builder size(int size) {
                this.size = size;
                return this;
            }

            public Builder margin(int marginStart, int marginEnd) {
                this.marginStart = marginStart;
                this.marginEnd = marginEnd;
                return this;
            }

            public Divider build() {
                return new Divider(color, size, marginStart, marginEnd);
            }
        }
    }

    private DividerLookup dividerLookup;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration() {
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(DividerLookup dividerLookup) {
        this();
        this.dividerLookup = dividerLookup;
    }

    public void setDividerLookup(DividerLookup dividerLookup) {
        this.dividerLookup = dividerLookup;
    }

    public DividerLookup getDividerLookup() {
        return dividerLookup;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (dividerLookup == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Divider horizontal = dividerLookup.getHorizontalDivider(position);
        if (horizontal != null) {
            outRect.bottom = horizontal.size;
        }
        Divider vertical = dividerLookup.getVerticalDivider(position);
        if (vertical != null) {
            outRect.right = vertical.size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dividerLookup == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            Divider horizontal = dividerLookup.getHorizontalDivider(position);
            if (horizontal != null && horizontal.size > 0) {
                float top = child.getBottom() + params.bottomMargin + ty;
                paint.setColor(horizontal.color);
                c.drawRect(child.getLeft() - params.leftMargin + horizontal.marginStart + tx, top,
                        child.getRight() + params.rightMargin - horizontal.marginEnd + tx, top + horizontal.size, paint);
            }
            Divider vertical = dividerLookup.getVerticalDivider(position);
            if (vertical != null && vertical.size > 0) {
                float left = child.getRight() + params.rightMargin + tx;
                paint.setColor(vertical.color);
                c.drawRect(left, child.getTop() - params.topMargin + vertical.marginStart + ty,
                        left + vertical.size, child.getBottom() + params.bottomMargin - vertical.marginEnd + ty, paint);
            }
        }
    }
}
