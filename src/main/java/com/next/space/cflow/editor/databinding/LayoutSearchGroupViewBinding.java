/*
 * Wraps the search group row: a LinearLayout root with two TextViews, exposed as fields once both
 * are found. inflate creates the tree and hands it to bind. bind looks up the two children in
 * order and throws NullPointerException naming the first id that is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutSearchGroupViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Both text fields come from lookups that bind null-checks before the constructor runs.
     */
    @NonNull
    public final TextView groupTitleTv;

    @NonNull
    public final TextView groupValueTv;

    private LayoutSearchGroupViewBinding(@NonNull LinearLayout rootView, @NonNull TextView groupTitleTv,
            @NonNull TextView groupValueTv) {
        this.rootView = rootView;
        this.groupTitleTv = groupTitleTv;
        this.groupValueTv = groupValueTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSearchGroupViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSearchGroupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with false and attaches afterwards, so the method returns this layout's root
        // rather than parent.
        View root = inflater.inflate(R.layout.layout_search_group_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSearchGroupViewBinding bind(@NonNull View rootView) {
        int id;
        // When a child is missing, the break leaves id set to that child's resource id, which the
        // message below reports. If group_title_tv is missing, group_value_tv is never looked up.
        missingId: {
            id = R.id.group_title_tv;
            TextView groupTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (groupTitleTv == null) {
                break missingId;
            }

            id = R.id.group_value_tv;
            TextView groupValueTv = ViewBindings.findChildViewById(rootView, id);
            if (groupValueTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a LinearLayout.
            return new LayoutSearchGroupViewBinding((LinearLayout) rootView, groupTitleTv, groupValueTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
