/*
 * Wraps the inflated user_fragment_workspace_ai_quota layout so callers reach its ConstraintLayout
 * root and four children through final fields instead of repeated id lookups: a list state layout,
 * a RecyclerView, a SmartRefreshLayout and a TitleBar. Both inflate overloads end in bind, which
 * finds each child by id and only then calls the private constructor, so any instance holds
 * non-null references to all five views. If a child is absent, bind throws a NullPointerException
 * naming that child's resource, and a root of another class fails at the ConstraintLayout cast.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class UserFragmentWorkspaceAiQuotaBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; it is the same object bind received, only cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final XXFListStateLayout listStateLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TitleBar titleBar;

    private UserFragmentWorkspaceAiQuotaBinding(@NonNull ConstraintLayout rootView,
            @NonNull XXFListStateLayout listStateLayout, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.listStateLayout = listStateLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceAiQuotaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceAiQuotaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here and the root is added by hand below, because LayoutInflater
        // returns the parent rather than the layout root when it attaches, and bind must receive
        // the layout root. Passing parent still lets the root take layout params from it. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.user_fragment_workspace_ai_quota, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceAiQuotaBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, reported if it is missing.
        int id;
        // Lookups run in alphabetical order of id name, and each failure breaks out with id still
        // set, so only the first missing view is named. If both recyclerView and titleBar are
        // absent, the message names recyclerView.
        missingId: {
            id = R.id.listStateLayout;
            XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (listStateLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new UserFragmentWorkspaceAiQuotaBinding((ConstraintLayout) rootView, listStateLayout,
                    recyclerView, refreshLayout, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
