/*
 * Binds the message list screen, a SmartRefreshLayout root wrapping a RecyclerView and an
 * empty-state TextView. inflate builds the tree and bind resolves both children, giving callers
 * direct references to the list and the empty-state text.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMessageListBinding implements ViewBinding {
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    private final SmartRefreshLayout rootView;

    private FragmentMessageListBinding(SmartRefreshLayout rootView, TextView emptyView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public SmartRefreshLayout getRoot() {
        return this.rootView;
    }

    public static FragmentMessageListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMessageListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_message_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMessageListBinding bind(View rootView) {
        // emptyView is resolved before recyclerView; if it is absent, the exception names
        // empty_view and the list is never looked up. The list uses the recycler_view ID, not the
        // separate recyclerView ID in R.id.
        int id = R.id.empty_view;
        TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (emptyView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                // The root must be a SmartRefreshLayout for this cast to succeed.
                return new FragmentMessageListBinding((SmartRefreshLayout) rootView, emptyView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
