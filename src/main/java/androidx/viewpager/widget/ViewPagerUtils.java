package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Finds the page view a pager currently shows. It sits in ViewPager's package to read the
 * package-private page position of ViewPager.LayoutParams.
 */
public final class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    public static View getCurrentView(ViewPager viewPager) {
        final int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!layoutParams.isDecor && currentItem == layoutParams.position) {
                return child;
            }
        }
        return null;
    }

    /**
     * ViewPager2 shows its pages through an inner RecyclerView; the current page is the item view
     * at the current position, if laid out.
     */
    public static View getCurrentView(ViewPager2 viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                if (layoutManager != null) {
                    return layoutManager.findViewByPosition(viewPager.getCurrentItem());
                }
            } else if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) ((ViewGroup) child).getChildAt(0)).getLayoutManager();
                if (layoutManager != null) {
                    return layoutManager.findViewByPosition(viewPager.getCurrentItem());
                }
            }
        }
        return null;
    }
}
