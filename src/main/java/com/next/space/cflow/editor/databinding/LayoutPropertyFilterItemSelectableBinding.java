/*
 * Binds the layout_property_filter_item_selectable layout: a LinearLayout root with a single
 * required option view. The inflate overloads inflate the layout and call bind. bind looks up
 * tv_option and throws naming it if absent; otherwise it builds a binding holding the root and
 * that view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class LayoutPropertyFilterItemSelectableBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final XXFRoundTextView tvOption;

    /**
     * Private, so instances are created only by bind once tv_option has been found.
     */
    private LayoutPropertyFilterItemSelectableBinding(@NonNull LinearLayout rootView,
            @NonNull XXFRoundTextView tvOption) {
        this.rootView = rootView;
        this.tvOption = tvOption;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPropertyFilterItemSelectableBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPropertyFilterItemSelectableBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the LinearLayout root rather than the parent.
        View root = inflater.inflate(R.layout.layout_property_filter_item_selectable, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPropertyFilterItemSelectableBinding bind(@NonNull View rootView) {
        // With one required view there is no chain of checks, so a plain if replaces the labeled
        // block the other bindings use.
        int id = R.id.tv_option;
        XXFRoundTextView tvOption = ViewBindings.findChildViewById(rootView, id);
        if (tvOption == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView must be a LinearLayout, or this cast throws ClassCastException.
        return new LayoutPropertyFilterItemSelectableBinding((LinearLayout) rootView, tvOption);
    }
}
