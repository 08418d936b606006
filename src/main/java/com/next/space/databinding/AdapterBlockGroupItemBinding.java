/*
 * Binds the block-group item layout, a single RecyclerView root with no children to look up, so
 * recyclerView and rootView end up as one object. inflate always funnels into bind, which checks
 * for null and casts.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.next.space.R;

public final class AdapterBlockGroupItemBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    private final RecyclerView rootView;

    private AdapterBlockGroupItemBinding(RecyclerView recyclerView) {
        this.rootView = recyclerView;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return this.rootView;
    }

    public static AdapterBlockGroupItemBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and no attach, there is no container to turn the root's layout_
        // attributes into layout params.
        return inflate(layoutInflater, null, false);
    }

    public static AdapterBlockGroupItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.adapter_block_group_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterBlockGroupItemBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the bound view is not a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) view;
        return new AdapterBlockGroupItemBinding(recyclerView);
    }
}
