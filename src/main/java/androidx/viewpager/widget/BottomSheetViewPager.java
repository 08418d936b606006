package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A ViewPager inside a bottom sheet. A BottomSheetBehavior picks its nested-scrolling child when
 * the sheet is laid out, so after each page change the sheet is laid out again and the behavior
 * finds the scrolling view of the page now shown (see ViewPagerUtils).
 */
public class BottomSheetViewPager extends ViewPager {

    public BottomSheetViewPager(Context context) {
        this(context, null);
    }

    public BottomSheetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                post(BottomSheetViewPager.this::relayoutBottomSheet);
            }
        });
    }

    private void relayoutBottomSheet() {
        View sheet = findBottomSheetParent();
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    /**
     * The nearest ancestor whose layout behavior is a BottomSheetBehavior, or null.
     */
    private View findBottomSheetParent() {
        View current = this;
        while (current != null) {
            if (current.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) current.getLayoutParams()).getBehavior();
                if (behavior instanceof BottomSheetBehavior) {
                    return current;
                }
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
