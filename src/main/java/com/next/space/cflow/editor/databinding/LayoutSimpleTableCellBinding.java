/*
 * Binds the simple table cell layout, whose root is itself a CustomRichEditText with no children
 * to look up. bind only checks the root for null and casts it, so tableCell and getRoot() refer to
 * the same view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutSimpleTableCellBinding implements ViewBinding {
    @NonNull
    private final CustomRichEditText rootView;

    /**
     * Alias of rootView; both are set from the same cast in bind.
     */
    @NonNull
    public final CustomRichEditText tableCell;

    private LayoutSimpleTableCellBinding(@NonNull CustomRichEditText rootView,
            @NonNull CustomRichEditText tableCell) {
        this.rootView = rootView;
        this.tableCell = tableCell;
    }

    @Override
    @NonNull
    public CustomRichEditText getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSimpleTableCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSimpleTableCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with false and attaches by hand, so the returned binding holds the cell view
        // rather than parent.
        View root = inflater.inflate(R.layout.layout_simple_table_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSimpleTableCellBinding bind(@NonNull View rootView) {
        // An explicit null check is needed because no child lookup runs here that would fail
        // first. A null root throws NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the inflated root is any other view type.
        CustomRichEditText tableCell = (CustomRichEditText) rootView;

        return new LayoutSimpleTableCellBinding((CustomRichEditText) rootView, tableCell);
    }
}
