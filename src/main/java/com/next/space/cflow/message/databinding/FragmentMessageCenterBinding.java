/*
 * Binds the message center screen, whose MaxOrMinLayout root holds a title bar, a settings icon, a
 * notification tips group with its text, an enable_notification text and a close icon, tabs, a
 * divider and a BottomSheetViewPager. inflate produces the view tree from the fragment layout and
 * passes it to bind, which resolves nine child views in a fixed order and builds the binding only
 * when every one exists. The fields are final and set once, so a holder of the binding can read
 * them without null checks.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.BottomSheetViewPager;

import com.google.android.material.tabs.TabLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.message.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class FragmentMessageCenterBinding implements ViewBinding {
    public final ImageView closeTips;
    /**
     * divider is kept as a plain View, so bind resolves it without a cast and accepts any view
     * type with that ID.
     */
    public final View divider;
    public final TextView enableNotification;
    public final TextView notificationTips;
    public final LinearLayout notificationTipsGroup;
    private final MaxOrMinLayout rootView;
    public final ImageView settings;
    public final TabLayout tab;
    public final TitleBar titleBar;
    public final BottomSheetViewPager viewPager;

    private FragmentMessageCenterBinding(MaxOrMinLayout rootView, ImageView closeTips, View divider, TextView enableNotification, TextView notificationTips, LinearLayout notificationTipsGroup, ImageView settings, TabLayout tab, TitleBar titleBar, BottomSheetViewPager viewPager) {
        this.rootView = rootView;
        this.closeTips = closeTips;
        this.divider = divider;
        this.enableNotification = enableNotification;
        this.notificationTips = notificationTips;
        this.notificationTipsGroup = notificationTipsGroup;
        this.settings = settings;
        this.tab = tab;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    public MaxOrMinLayout getRoot() {
        return this.rootView;
    }

    public static FragmentMessageCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMessageCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToParent false lets the root take its layout
        // parameters from parent, while the actual attach waits for the addView call below.
        View root = inflater.inflate(R.layout.fragment_message_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMessageCenterBinding bind(View rootView) {
        // Lookup order is close_tips, divider, enable_notification, notification_tips,
        // notification_tips_group, settings, tab, title_bar, view_pager. For example, if the
        // layout lacked both settings and tab, the chain stops at settings, id still equals
        // R.id.settings, and only that name appears in the exception.
        int id = R.id.close_tips;
        ImageView closeTips = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeTips != null) {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = R.id.enable_notification;
                TextView enableNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (enableNotification != null) {
                    id = R.id.notification_tips;
                    TextView notificationTips = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (notificationTips != null) {
                        id = R.id.notification_tips_group;
                        LinearLayout notificationTipsGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (notificationTipsGroup != null) {
                            id = R.id.settings;
                            ImageView settings = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (settings != null) {
                                id = R.id.tab;
                                TabLayout tab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                                if (tab != null) {
                                    // The title bar is found by R.id.title_bar; the R.id class
                                    // also has a separate titleBar ID, which this binding does not
                                    // look up.
                                    id = R.id.title_bar;
                                    TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
                                    if (titleBar != null) {
                                        id = R.id.view_pager;
                                        BottomSheetViewPager viewPager = (BottomSheetViewPager) ViewBindings.findChildViewById(rootView, id);
                                        if (viewPager != null) {
                                            // Casting rootView requires the layout root to be a
                                            // MaxOrMinLayout. Each child cast likewise requires
                                            // the view with that ID to be of the field's type, or
                                            // ClassCastException is thrown.
                                            return new FragmentMessageCenterBinding((MaxOrMinLayout) rootView, closeTips, divider, enableNotification, notificationTips, notificationTipsGroup, settings, tab, titleBar, viewPager);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
