/*
 * Wires the user_fragment_coupons_history layout to typed fields. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up listStateLayout, recyclerView and titleBar
 * by id, then casts the root and builds the instance. When any child is absent, bind throws
 * instead of returning a partly filled binding.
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
import com.zenrorel.view.loading.XXFListStateLayout;

/**
 * Holds the three views of user_fragment_coupons_history over a ConstraintLayout root.
 */
public final class UserFragmentCouponsHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private UserFragmentCouponsHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFListStateLayout listStateLayout, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentCouponsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attach false return a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentCouponsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false still gives the root layout params for that
    // parent. The add is left to the branch below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.user_fragment_coupons_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentCouponsHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is set before the lookup so that a break leaves it naming the missing view. A found
      // view that is not an XXFListStateLayout throws ClassCastException.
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

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast is checked last. A wrong root type surfaces as ClassCastException only after
      // all three children were found.
      return new UserFragmentCouponsHistoryBinding((ConstraintLayout) rootView, listStateLayout,
          recyclerView, titleBar);
    }
    // If several ids are absent, only the first looked up is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
