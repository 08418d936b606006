/*
 * Binds the layout_property_filter_item_rollup layout, which consists of a single
 * CustomRichTextView root. bind checks the root for null, casts it and uses that one view as both
 * the root and targetRows, so it needs no lookups by id.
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

public final class LayoutPropertyFilterItemRollupBinding implements ViewBinding {
    @NonNull
    private final CustomRichTextView rootView;

    /**
     * Refers to the same view as rootView; the layout has no child views to find.
     */
    @NonNull
    public final CustomRichTextView targetRows;

    private LayoutPropertyFilterItemRollupBinding(@NonNull CustomRichTextView rootView,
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
    public static LayoutPropertyFilterItemRollupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPropertyFilterItemRollupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return this CustomRichTextView rather than the parent.
        View root = inflater.inflate(R.layout.layout_property_filter_item_rollup, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPropertyFilterItemRollupBinding bind(@NonNull View rootView) {
        // A null root is rejected here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed, since the root is the target view; a root of any other type
        // throws ClassCastException.
        CustomRichTextView targetRows = (CustomRichTextView) rootView;

        return new LayoutPropertyFilterItemRollupBinding((CustomRichTextView) rootView, targetRows);
    }
}
