/*
 * Binds the emotion selection dialog layout: a LinearLayout root containing action and cancel
 * TextViews, a random-select row, a SlidingTabLayout, a title and a BottomSheetViewPager. bind
 * resolves six child IDs in a fixed order and builds the binding only after all of them are found.
 * On the first miss it stops looking and throws a NullPointerException whose message carries the
 * resource name of that missing ID.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.BottomSheetViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.R;

public final class DialogFragmentEmotionSelectBinding implements ViewBinding {
    public final TextView actionBtn;
    public final TextView cancelBtn;
    public final LinearLayout flRandomSelect;
    private final LinearLayout rootView;
    public final SlidingTabLayout tableLayout;
    public final TextView title;
    public final BottomSheetViewPager viewPager;

    /**
     * Parameter order follows the lookup order in bind, with the root first. textView maps to
     * actionBtn, textView2 to cancelBtn and textView3 to title.
     */
    private DialogFragmentEmotionSelectBinding(LinearLayout linearLayout, TextView textView, TextView textView2, LinearLayout linearLayout2, SlidingTabLayout slidingTabLayout, TextView textView3, BottomSheetViewPager bottomSheetViewPager) {
        this.rootView = linearLayout;
        this.actionBtn = textView;
        this.cancelBtn = textView2;
        this.flRandomSelect = linearLayout2;
        this.tableLayout = slidingTabLayout;
        this.title = textView3;
        this.viewPager = bottomSheetViewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogFragmentEmotionSelectBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogFragmentEmotionSelectBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only for layout params. Attaching happens separately, so the parent
        // must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.dialog_fragment_emotion_select, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogFragmentEmotionSelectBinding bind(View view) {
        // The lookup order is action_btn, cancel_btn, fl_random_select, table_layout, title,
        // view_pager. id is overwritten before each step, so it always names the lookup in
        // progress.
        int id = R.id.action_btn;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.cancel_btn;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = R.id.fl_random_select;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = R.id.table_layout;
                    SlidingTabLayout slidingTabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(view, id);
                    if (slidingTabLayout != null) {
                        id = R.id.title;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = R.id.view_pager;
                            BottomSheetViewPager bottomSheetViewPager = (BottomSheetViewPager) ViewBindings.findChildViewById(view, id);
                            if (bottomSheetViewPager != null) {
                                // Reached only when all six lookups succeeded; the root is cast to
                                // LinearLayout.
                                return new DialogFragmentEmotionSelectBinding((LinearLayout) view, textView, textView2, linearLayout, slidingTabLayout, textView3, bottomSheetViewPager);
                            }
                        }
                    }
                }
            }
        }
        // Example: if cancel_btn is found but fl_random_select is absent, id still holds
        // R.id.fl_random_select here, so the message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
