/*
 * Holds typed references to the six views of the user_fragment_workspace_upgrade_pager layout,
 * whose root is a LinearLayout; the bottomBar view is wrapped in a nested binding. The inflate
 * overloads create the view tree and pass its root to bind. bind resolves each id in turn and
 * either returns an instance with every field set or throws NullPointerException naming the first
 * missing id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceUpgradePagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Binding for the included bottom bar layout, built from the view found under id bottomBar.
     */
    @NonNull
    public final UserLayoutPaymentBottomBarBinding bottomBar;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView help;

    @NonNull
    public final TextView onlineServiceBtn;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Only bind calls this, after confirming none of the six views is null.
     */
    private UserFragmentWorkspaceUpgradePagerBinding(@NonNull LinearLayout rootView,
            @NonNull UserLayoutPaymentBottomBarBinding bottomBar,
            @NonNull FrameLayout container, @NonNull TextView help,
            @NonNull TextView onlineServiceBtn, @NonNull TitleBar titleBar,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.container = container;
        this.help = help;
        this.onlineServiceBtn = onlineServiceBtn;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePagerBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates unattached and without LayoutParams from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePagerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root itself, which bind
        // needs. The parent, when given, still supplies LayoutParams.
        View root = inflater.inflate(R.layout.user_fragment_workspace_upgrade_pager, parent, false);
        if (attachToParent) {
            // Adding manually means a null parent with attachToParent true fails here with
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePagerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is updated before each search, so a break leaves it set to the id that was not
            // found. For example, if titleBar is absent, the message names titleBar even though
            // viewPager was never checked.
            id = R.id.bottomBar;
            View bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }
            // The nested bind can throw for its own missing children before container and the
            // other ids are searched.
            UserLayoutPaymentBottomBarBinding binding_bottomBar = UserLayoutPaymentBottomBarBinding.bind(bottomBar);

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.help;
            TextView help = ViewBindings.findChildViewById(rootView, id);
            if (help == null) {
                break missingId;
            }

            id = R.id.onlineServiceBtn;
            TextView onlineServiceBtn = ViewBindings.findChildViewById(rootView, id);
            if (onlineServiceBtn == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all six lookups returned views.
            return new UserFragmentWorkspaceUpgradePagerBinding((LinearLayout) rootView,
                    binding_bottomBar, container, help, onlineServiceBtn, titleBar, viewPager);
        }
        // getResourceName yields the package:type/entry string for the id, giving a readable
        // message instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
