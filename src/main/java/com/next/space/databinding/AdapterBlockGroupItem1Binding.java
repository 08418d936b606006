/*
 * Binding for a layout whose root is a RecyclerView, exposed both as the root and as the
 * recyclerView field. Views come either from an inflate overload, which delegates to bind, or from
 * calling bind directly on an existing view.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.next.space.R;

public final class AdapterBlockGroupItem1Binding implements ViewBinding {
    public final RecyclerView recyclerView;
    private final RecyclerView rootView;

    private AdapterBlockGroupItem1Binding(RecyclerView recyclerView) {
        this.rootView = recyclerView;
        // Both fields point to the single root view.
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return this.rootView;
    }

    public static AdapterBlockGroupItem1Binding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static AdapterBlockGroupItem1Binding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent, when given, only informs the layout params here. Attaching is done by
        // addView below, which needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_block_group_item_1, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterBlockGroupItem1Binding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) view;
        return new AdapterBlockGroupItem1Binding(recyclerView);
    }
}
