/*
 * Collects the views of the user_fragment_workspace_invitation layout into public final fields: a
 * MaxOrMinLayout root with nine children. The children are an EditText for the invitation detail,
 * a TitleBar and seven TextViews for the copy, share, reset, expiration, title and two user
 * labels. inflate produces the root, and bind walks the nine ids, stopping at the first one that
 * is absent. Only when all nine resolve does the private constructor store them, so a bound object
 * never exposes a null child.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentWorkspaceInvitationBinding implements ViewBinding {
    /**
     * Typed as MaxOrMinLayout, the class bind casts the root to; getRoot returns it with that
     * type, so no cast is needed by callers.
     */
    @NonNull
    private final MaxOrMinLayout rootView;

    @NonNull
    public final TextView copyInvitation;

    @NonNull
    public final TextView expirationTime;

    /**
     * The only EditText among the children. Because findChildViewById's result is assigned to this
     * type in bind, a view of an unrelated class under invitation_detail throws ClassCastException
     * there.
     */
    @NonNull
    public final EditText invitationDetail;

    @NonNull
    public final TextView invitationReset;

    @NonNull
    public final TextView shareInvitation;

    @NonNull
    public final TextView title;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView userEnterWorksapce;

    @NonNull
    public final TextView userTextview;

    /**
     * Parameters follow the alphabetical lookup order used in bind, and the single call site
     * passes the views in that order. Seven share the TextView type, so swapping two of them still
     * compiles but leaves fields pointing at the wrong views.
     */
    private UserFragmentWorkspaceInvitationBinding(@NonNull MaxOrMinLayout rootView,
            @NonNull TextView copyInvitation, @NonNull TextView expirationTime,
            @NonNull EditText invitationDetail, @NonNull TextView invitationReset,
            @NonNull TextView shareInvitation, @NonNull TextView title, @NonNull TitleBar titleBar,
            @NonNull TextView userEnterWorksapce, @NonNull TextView userTextview) {
        this.rootView = rootView;
        this.copyInvitation = copyInvitation;
        this.expirationTime = expirationTime;
        this.invitationDetail = invitationDetail;
        this.invitationReset = invitationReset;
        this.shareInvitation = shareInvitation;
        this.title = title;
        this.titleBar = titleBar;
        this.userEnterWorksapce = userEnterWorksapce;
        this.userTextview = userTextview;
    }

    @Override
    @NonNull
    public MaxOrMinLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceInvitationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceInvitationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so it returns the layout root rather than parent; the
        // root still gets layout params from parent, and addView below attaches it when asked,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.user_fragment_workspace_invitation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceInvitationBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, reported if it is missing.
        int id;
        // Nine sequential checks. If only user_textview is missing, eight lookups succeed first,
        // then the break leaves id set to user_textview and the message names it.
        missingId: {
            id = R.id.copy_invitation;
            TextView copyInvitation = ViewBindings.findChildViewById(rootView, id);
            if (copyInvitation == null) {
                break missingId;
            }

            id = R.id.expiration_time;
            TextView expirationTime = ViewBindings.findChildViewById(rootView, id);
            if (expirationTime == null) {
                break missingId;
            }

            id = R.id.invitation_detail;
            EditText invitationDetail = ViewBindings.findChildViewById(rootView, id);
            if (invitationDetail == null) {
                break missingId;
            }

            id = R.id.invitation_reset;
            TextView invitationReset = ViewBindings.findChildViewById(rootView, id);
            if (invitationReset == null) {
                break missingId;
            }

            id = R.id.share_invitation;
            TextView shareInvitation = ViewBindings.findChildViewById(rootView, id);
            if (shareInvitation == null) {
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

            id = R.id.user_enter_worksapce;
            TextView userEnterWorksapce = ViewBindings.findChildViewById(rootView, id);
            if (userEnterWorksapce == null) {
                break missingId;
            }

            id = R.id.user_textview;
            TextView userTextview = ViewBindings.findChildViewById(rootView, id);
            if (userTextview == null) {
                break missingId;
            }

            return new UserFragmentWorkspaceInvitationBinding((MaxOrMinLayout) rootView, copyInvitation,
                    expirationTime, invitationDetail, invitationReset, shareInvitation, title, titleBar,
                    userEnterWorksapce, userTextview);
        }
        // Reached only after a break; the numeric id is turned into its package:type/name resource
        // name so the message identifies which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
