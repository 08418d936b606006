/*
 * Exposes the user_fragment_workspace_inline_page_icon_settings layout as typed fields: a
 * LinearLayoutCompat root, a TitleBar and three TextViews named for the all, none and only-set
 * choices. Callers either inflate the layout through an inflate overload or pass an already
 * inflated root to bind directly. Both paths end in bind, which checks every child before the
 * private constructor runs. An instance therefore never holds a null child, and the lookup stops
 * at the first absent id with a NullPointerException that names it.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceInlinePageIconSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot with the LinearLayoutCompat type, so callers need no cast. bind casts
     * the incoming view, which throws ClassCastException if the layout root is another class.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView typeAll;

    @NonNull
    public final TextView typeNone;

    @NonNull
    public final TextView typeOnlySet;

    private UserFragmentWorkspaceInlinePageIconSettingsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull TitleBar titleBar, @NonNull TextView typeAll, @NonNull TextView typeNone,
            @NonNull TextView typeOnlySet) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.typeAll = typeAll;
        this.typeNone = typeNone;
        this.typeOnlySet = typeOnlySet;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceInlinePageIconSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root element's own width and height attributes produce no layout
        // params, so whoever adds the returned view must give it params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceInlinePageIconSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed even when attaching so the inflater returns the layout root, which bind
        // needs. The manual addView below then does the attaching and fails if parent is null.
        View root = inflater.inflate(R.layout.user_fragment_workspace_inline_page_icon_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceInlinePageIconSettingsBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, reported if it is missing.
        int id;
        missingId: {
            // Checks run title_bar, type_all, type_none, type_only_set. If type_all and type_none
            // are both missing, only type_all is reported, because the break skips the rest.
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.type_all;
            TextView typeAll = ViewBindings.findChildViewById(rootView, id);
            if (typeAll == null) {
                break missingId;
            }

            id = R.id.type_none;
            TextView typeNone = ViewBindings.findChildViewById(rootView, id);
            if (typeNone == null) {
                break missingId;
            }

            id = R.id.type_only_set;
            TextView typeOnlySet = ViewBindings.findChildViewById(rootView, id);
            if (typeOnlySet == null) {
                break missingId;
            }

            return new UserFragmentWorkspaceInlinePageIconSettingsBinding((LinearLayoutCompat) rootView, titleBar,
                    typeAll, typeNone, typeOnlySet);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
