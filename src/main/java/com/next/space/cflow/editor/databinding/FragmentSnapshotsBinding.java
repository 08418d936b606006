/*
 * Binds the snapshots layout, rooted at a MaxOrMinLayout. It exposes an XXFListStateLayout, a
 * HookRecyclerView, a SmartRefreshLayout, a TitleBar, and an upgrade LinearLayout with its upgrade
 * TextView. inflate builds the hierarchy and passes it to bind, which looks up the six children in
 * a fixed order. If one is missing, bind throws with the name of the first it cannot locate.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenrorel.view.loading.XXFListStateLayout;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class FragmentSnapshotsBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final HookRecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView upgradeBtn;

  @NonNull
  public final LinearLayout upgradeLayout;

  /**
   * Private, so the only instances are those bind builds after every lookup succeeds.
   */
  private FragmentSnapshotsBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull XXFListStateLayout listStateLayout, @NonNull HookRecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TitleBar titleBar,
      @NonNull TextView upgradeBtn, @NonNull LinearLayout upgradeLayout) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.upgradeBtn = upgradeBtn;
    this.upgradeLayout = upgradeLayout;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSnapshotsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSnapshotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done below so the inflater returns the
    // MaxOrMinLayout root.
    View root = inflater.inflate(R.layout.fragment_snapshots, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSnapshotsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the id it tried. The lookup order
    // listStateLayout, recyclerView, refreshLayout, title_bar, upgrade_btn, upgrade_layout
    // therefore decides which missing view is reported first.
    missingId: {
      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The generic lookup is assigned to a HookRecyclerView. A plain RecyclerView or any other
      // type found under this id fails with ClassCastException at this assignment, not with the
      // missing-id message.
      HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The ids from here on are snake_case (title_bar, upgrade_btn, upgrade_layout), so error
      // messages show those spellings rather than the camelCase field names.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.upgrade_btn;
      TextView upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      id = R.id.upgrade_layout;
      LinearLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaxOrMinLayout.
      return new FragmentSnapshotsBinding((MaxOrMinLayout) rootView, listStateLayout, recyclerView,
          refreshLayout, titleBar, upgradeBtn, upgradeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
