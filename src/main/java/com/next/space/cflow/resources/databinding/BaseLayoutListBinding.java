/*
 * Binds the base_layout_list layout, whose root is a SmartRefreshLayout that holds the list state
 * layout and the RecyclerView. bind looks up the two children and throws, naming the first one
 * missing, if either is absent. inflate inflates without attaching and adds the view to the parent
 * only when z is true.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class BaseLayoutListBinding implements ViewBinding {
    public final XXFListStateLayout listStateLayout;
    public final RecyclerView recyclerView;
    /**
     * This is the same object as rootView, offered under its layout name.
     */
    public final SmartRefreshLayout refreshLayout;
    private final SmartRefreshLayout rootView;

    private BaseLayoutListBinding(SmartRefreshLayout rootView, XXFListStateLayout listStateLayout, RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.listStateLayout = listStateLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public SmartRefreshLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_list, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutListBinding bind(View view) {
        // id follows each lookup, so if listStateLayout is present but recyclerView is not, the
        // message names recyclerView.
        int id = R.id.listStateLayout;
        XXFListStateLayout listStateLayout = (XXFListStateLayout) ViewBindings.findChildViewById(view, R.id.listStateLayout);
        if (listStateLayout != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
            if (recyclerView != null) {
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) view;
                // The root fills both the rootView and refreshLayout arguments, so it is not
                // looked up as a child.
                return new BaseLayoutListBinding(smartRefreshLayout, listStateLayout, recyclerView, smartRefreshLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
