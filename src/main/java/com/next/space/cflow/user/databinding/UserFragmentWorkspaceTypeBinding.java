/*
 * Binds the user_fragment_workspace_type layout, a FrameLayout root with sixteen children, into
 * public final fields. The children are two ImageViews, five TextViews, five views held as plain
 * View, a NestedScrollView with its ConstraintLayout content, a ResponsiveConstraintContentLayout
 * and a TitleBar. The inflate overloads feed the inflated root into bind, which resolves the
 * sixteen ids in alphabetical order and calls the private constructor only after every one is
 * found. The first absent id aborts binding with a NullPointerException naming it, so later ids go
 * unchecked.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceTypeBinding implements ViewBinding {
    /**
     * Cast from the view handed to bind; a layout whose root is not a FrameLayout fails there with
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imagePersonal;

    @NonNull
    public final ImageView imageTeam;

    /**
     * Held as plain View, so bind accepts any view class under personal_bottom_margin; only its
     * presence is checked.
     */
    @NonNull
    public final View personalBottomMargin;

    @NonNull
    public final TextView personalDescription;

    @NonNull
    public final View personalTopMargin;

    /**
     * Also a plain View: bind only requires that personal_workspace exists, whatever its class,
     * and callers get no type-specific methods from this field.
     */
    @NonNull
    public final View personalWorkspace;

    /**
     * The view under responsive_content_layout must be this class or a subclass. Otherwise the
     * implicit cast of findChildViewById's generic result throws ClassCastException in bind.
     */
    @NonNull
    public final ResponsiveConstraintContentLayout responsiveContentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Looked up by its own id like every other child, not taken from scrollView's contents, so it
     * must carry the scrollViewContent id in the layout.
     */
    @NonNull
    public final ConstraintLayout scrollViewContent;

    @NonNull
    public final View teamBottomMargin;

    @NonNull
    public final View teamWorkspace;

    @NonNull
    public final TextView title;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView userPersonalWorkspaceTitle;

    @NonNull
    public final TextView userTeamWorkspaceDescription;

    @NonNull
    public final TextView userTeamWorkspaceTitle;

    /**
     * Sixteen parameters in alphabetical order of id, matching the single call in bind. Five are
     * View and five TextView, so a swapped argument of the same type compiles yet binds the wrong
     * field.
     */
    private UserFragmentWorkspaceTypeBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView imagePersonal, @NonNull ImageView imageTeam,
            @NonNull View personalBottomMargin, @NonNull TextView personalDescription,
            @NonNull View personalTopMargin, @NonNull View personalWorkspace,
            @NonNull ResponsiveConstraintContentLayout responsiveContentLayout,
            @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout scrollViewContent,
            @NonNull View teamBottomMargin, @NonNull View teamWorkspace, @NonNull TextView title,
            @NonNull TitleBar titleBar, @NonNull TextView userPersonalWorkspaceTitle,
            @NonNull TextView userTeamWorkspaceDescription,
            @NonNull TextView userTeamWorkspaceTitle) {
        this.rootView = rootView;
        this.imagePersonal = imagePersonal;
        this.imageTeam = imageTeam;
        this.personalBottomMargin = personalBottomMargin;
        this.personalDescription = personalDescription;
        this.personalTopMargin = personalTopMargin;
        this.personalWorkspace = personalWorkspace;
        this.responsiveContentLayout = responsiveContentLayout;
        this.scrollView = scrollView;
        this.scrollViewContent = scrollViewContent;
        this.teamBottomMargin = teamBottomMargin;
        this.teamWorkspace = teamWorkspace;
        this.title = title;
        this.titleBar = titleBar;
        this.userPersonalWorkspaceTitle = userPersonalWorkspaceTitle;
        this.userTeamWorkspaceDescription = userTeamWorkspaceDescription;
        this.userTeamWorkspaceTitle = userTeamWorkspaceTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach off so the returned view is the layout's FrameLayout root, not
        // parent. Attaching happens through addView below and requires a non-null parent.
        View root = inflater.inflate(R.layout.user_fragment_workspace_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceTypeBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, reported if it is missing.
        int id;
        // With sixteen sequential checks, a missing team_workspace means ten lookups succeed
        // before the break. Views later in order, such as title_bar, are then never checked, and
        // the message names team_workspace.
        missingId: {
            id = R.id.image_personal;
            ImageView imagePersonal = ViewBindings.findChildViewById(rootView, id);
            if (imagePersonal == null) {
                break missingId;
            }

            id = R.id.image_team;
            ImageView imageTeam = ViewBindings.findChildViewById(rootView, id);
            if (imageTeam == null) {
                break missingId;
            }

            id = R.id.personal_bottom_margin;
            View personalBottomMargin = ViewBindings.findChildViewById(rootView, id);
            if (personalBottomMargin == null) {
                break missingId;
            }

            id = R.id.personal_description;
            TextView personalDescription = ViewBindings.findChildViewById(rootView, id);
            if (personalDescription == null) {
                break missingId;
            }

            id = R.id.personal_top_margin;
            View personalTopMargin = ViewBindings.findChildViewById(rootView, id);
            if (personalTopMargin == null) {
                break missingId;
            }

            id = R.id.personal_workspace;
            View personalWorkspace = ViewBindings.findChildViewById(rootView, id);
            if (personalWorkspace == null) {
                break missingId;
            }

            id = R.id.responsive_content_layout;
            ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings
                    .findChildViewById(rootView, id);
            if (responsiveContentLayout == null) {
                break missingId;
            }

            // scrollView and scrollViewContent use camelCase ids unlike the rest, yet in the
            // alphabetical lookup order they still fall after responsive_content_layout and before
            // team_bottom_margin.
            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.scrollViewContent;
            ConstraintLayout scrollViewContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewContent == null) {
                break missingId;
            }

            id = R.id.team_bottom_margin;
            View teamBottomMargin = ViewBindings.findChildViewById(rootView, id);
            if (teamBottomMargin == null) {
                break missingId;
            }

            id = R.id.team_workspace;
            View teamWorkspace = ViewBindings.findChildViewById(rootView, id);
            if (teamWorkspace == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.user_personal_workspace_title;
            TextView userPersonalWorkspaceTitle = ViewBindings.findChildViewById(rootView, id);
            if (userPersonalWorkspaceTitle == null) {
                break missingId;
            }

            id = R.id.user_team_workspace_description;
            TextView userTeamWorkspaceDescription = ViewBindings.findChildViewById(rootView, id);
            if (userTeamWorkspaceDescription == null) {
                break missingId;
            }

            id = R.id.user_team_workspace_title;
            TextView userTeamWorkspaceTitle = ViewBindings.findChildViewById(rootView, id);
            if (userTeamWorkspaceTitle == null) {
                break missingId;
            }

            // All sixteen references are non-null here. The FrameLayout cast is the last point
            // that can fail, and the arguments must stay in constructor order.
            return new UserFragmentWorkspaceTypeBinding((FrameLayout) rootView, imagePersonal,
                    imageTeam, personalBottomMargin, personalDescription, personalTopMargin,
                    personalWorkspace, responsiveContentLayout, scrollView, scrollViewContent,
                    teamBottomMargin, teamWorkspace, title, titleBar, userPersonalWorkspaceTitle,
                    userTeamWorkspaceDescription, userTeamWorkspaceTitle);
        }
        // Only reached through a break; getResourceName turns the stored id into its
        // package:type/name form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
