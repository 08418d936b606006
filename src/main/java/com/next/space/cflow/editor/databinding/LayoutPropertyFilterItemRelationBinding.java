/*
 * Binds the layout_property_filter_item_relation layout, whose only view is its CustomRichTextView
 * root. bind therefore does no id lookups: it checks the root for null and casts it. Both fields
 * refer to that one object.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutPropertyFilterItemRelationBinding implements ViewBinding {
    @NonNull
    private final CustomRichTextView rootView;

    /**
     * The same object as rootView, exposed publicly under a descriptive name.
     */
    @NonNull
    public final CustomRichTextView targetRows;

    private LayoutPropertyFilterItemRelationBinding(@NonNull CustomRichTextView rootView,
            @NonNull CustomRichTextView targetRows) {
        this.rootView = rootView;
        this.targetRows = targetRows;
    }

    @Override
    @NonNull
    public CustomRichTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPropertyFilterItemRelationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPropertyFilterItemRelationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the CustomRichTextView itself, not the parent.
        View root = inflater.inflate(R.layout.layout_property_filter_item_relation, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPropertyFilterItemRelationBinding bind(@NonNull View rootView) {
        // Throws with the message rootView for a null argument, before the cast could fail.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the target view itself, so a root of another type throws ClassCastException
        // here.
        CustomRichTextView targetRows = (CustomRichTextView) rootView;

        return new LayoutPropertyFilterItemRelationBinding((CustomRichTextView) rootView, targetRows);
    }
}
