/*
 * Binds the user_fragment_integral_history layout to typed fields under a LinearLayout root. The
 * inflate overloads inflate the layout and pass its root to bind. bind resolves the children by id
 * in a fixed order and constructs the binding only after all of them are found. The instance holds
 * direct references to those views, and nothing in it changes after construction.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.loading.XXFListStateLayout;
import com.zenrorel.view.numberanimtext.NumberCountAnimTextView;

/**
 * Holds the nine views of user_fragment_integral_history. All of them are required, and bind
 * throws if any is absent.
 */
public final class UserFragmentIntegralHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutToExpireScore;

  /**
   * Typed as NumberCountAnimTextView, so the view under current_score must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final NumberCountAnimTextView currentScore;

  /**
   * Declared as plain View, so any view class under the divider id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView invitedScore;

  @NonNull
  public final TextView labelMyScore;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final TextView redeem;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private; only bind calls it, after it has found all nine children.
   */
  private UserFragmentIntegralHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aboutToExpireScore, @NonNull NumberCountAnimTextView currentScore,
      @NonNull View divider, @NonNull TextView invitedScore, @NonNull TextView labelMyScore,
      @NonNull XXFListStateLayout listStateLayout, @NonNull TextView redeem, @NonNull RecyclerView rvList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.aboutToExpireScore = aboutToExpireScore;
    this.currentScore = currentScore;
    this.divider = divider;
    this.invitedScore = invitedScore;
    this.labelMyScore = labelMyScore;
    this.listStateLayout = listStateLayout;
    this.redeem = redeem;
    this.rvList = rvList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentIntegralHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentIntegralHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, because attach is false. Adding happens
    // below and needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.user_fragment_integral_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentIntegralHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the first missing child. A
      // found view of the wrong class throws ClassCastException on assignment.
      id = R.id.aboutToExpireScore;
      TextView aboutToExpireScore = ViewBindings.findChildViewById(rootView, id);
      if (aboutToExpireScore == null) {
        break missingId;
      }

      id = R.id.current_score;
      NumberCountAnimTextView currentScore = ViewBindings.findChildViewById(rootView, id);
      if (currentScore == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.invited_score;
      TextView invitedScore = ViewBindings.findChildViewById(rootView, id);
      if (invitedScore == null) {
        break missingId;
      }

      id = R.id.label_my_score;
      TextView labelMyScore = ViewBindings.findChildViewById(rootView, id);
      if (labelMyScore == null) {
        break missingId;
      }

      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.redeem;
      TextView redeem = ViewBindings.findChildViewById(rootView, id);
      if (redeem == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast runs after all nine lookups, so a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new UserFragmentIntegralHistoryBinding((LinearLayout) rootView, aboutToExpireScore,
          currentScore, divider, invitedScore, labelMyScore, listStateLayout, redeem, rvList, titleBar);
    }
    // getResourceName gives package:id/entry. For example, a missing rv_list, when all earlier ids
    // were found, yields a message ending in package:id/rv_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
