package com.zenrorel.view.recyclerview.itemdecorations.section;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Draws a section title bar (dividerHeight px high, text at paddingLeft) above the first item of
 * each section that {@link SectionProvider} names, and keeps the current section's bar pinned at
 * the top of the list while it scrolls (pushed up by the next one). The pinned bar uses the
 * "over" paints, which are the plain ones unless given. Sizes are px, given as Int or Float.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final SectionProvider provider;
    private final Paint sectionTextPaint;
    private final Paint sectionBackgroundPaint;
    private final Paint sectionOverTextPaint;
    private final Paint sectionOverBackgroundPaint;
    private final float dividerHeight;
    private final float paddingLeft;

    public SectionItemDecoration(SectionProvider provider,
                                 Paint sectionTextPaint,
                                 Paint sectionBackgroundPaint,
                                 Number dividerHeight,
                                 Number paddingLeft) {
        this(provider, sectionTextPaint, sectionBackgroundPaint, sectionTextPaint, sectionBackgroundPaint,
                dividerHeight, paddingLeft);
    }

    public SectionItemDecoration(SectionProvider provider,
                                 Paint sectionTextPaint,
                                 Paint sectionBackgroundPaint,
                                 Paint sectionOverTextPaint,
                                 Paint sectionOverBackgroundPaint,
                                 Number dividerHeight,
                                 Number paddingLeft) {
        this.provider = provider;
        this.sectionTextPaint = sectionTextPaint;
        this.sectionBackgroundPaint = sectionBackgroundPaint;
        this.sectionOverTextPaint = sectionOverTextPaint;
        this.sectionOverBackgroundPaint = sectionOverBackgroundPaint;
        this.dividerHeight = dividerHeight.floatValue();
        this.paddingLeft = paddingLeft.floatValue();
    }

    /**
     * The position the sections are keyed by, for the item with these layout params: its
     * position in its own adapter (subclasses under a ConcatAdapter use the absolute one).
     */
    public int getRealPosition(@NonNull RecyclerView.LayoutParams layoutParams) {
        return layoutParams.getBindingAdapterPosition();
    }

    private TreeMap<Integer, String> sections() {
        return provider == null ? null : provider.onProvideSection();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        TreeMap<Integer, String> sections = sections();
        if (sections == null || sections.isEmpty()) {
            return;
        }
        int position = getRealPosition((RecyclerView.LayoutParams) view.getLayoutParams());
        if (position != RecyclerView.NO_POSITION && sections.containsKey(position)) {
            outRect.top = (int) dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        TreeMap<Integer, String> sections = sections();
        if (sections == null || sections.isEmpty()) {
            return;
        }
        float left = parent.getPaddingLeft();
        float right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = getRealPosition(params);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String title = sections.get(position);
            if (title == null) {
                continue;
            }
            float bottom = child.getTop() - params.topMargin + child.getTranslationY();
            drawSection(c, title, left, bottom - dividerHeight, right, bottom,
                    sectionTextPaint, sectionBackgroundPaint);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        TreeMap<Integer, String> sections = sections();
        if (sections == null || sections.isEmpty() || parent.getChildCount() == 0) {
            return;
        }
        View first = null;
        int firstPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount() && first == null; i++) {
            View child = parent.getChildAt(i);
            int position = getRealPosition((RecyclerView.LayoutParams) child.getLayoutParams());
            if (position != RecyclerView.NO_POSITION) {
                first = child;
                firstPosition = position;
            }
        }
        if (first == null) {
            return;
        }
        Map.Entry<Integer, String> current = sections.floorEntry(firstPosition);
        if (current == null) {
            return;
        }
        float top = parent.getPaddingTop();
        // the next section's bar pushes the pinned one up as it reaches it
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = getRealPosition(params);
            if (position > current.getKey() && sections.containsKey(position)) {
                float nextTop = child.getTop() - params.topMargin + child.getTranslationY() - dividerHeight;
                if (nextTop < top + dividerHeight) {
                    top = nextTop - dividerHeight;
                }
                break;
            }
        }
        drawSection(c, current.getValue(), parent.getPaddingLeft(), top,
                parent.getWidth() - parent.getPaddingRight(), top + dividerHeight,
                sectionOverTextPaint, sectionOverBackgroundPaint);
    }

    private void drawSection(Canvas c, String title, float left, float top, float right, float bottom,
                             Paint textPaint, Paint backgroundPaint) {
        if (backgroundPaint != null) {
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
        if (textPaint != null && title != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
            c.drawText(title, left + paddingLeft, baseline, textPaint);
        }
    }
}
