/*
 * Binds the space activation code layout to typed fields: two TextViews, an XXFRoundTextView, a
 * RecyclerView and a TitleBar under a ConstraintLayout root. The inflate overloads only build the
 * view tree and pass it to bind. bind is the single place that checks every required id, so a
 * binding it returns has all fields set, and a missing view ends in an exception instead.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class UserFragmentSpaceActivationCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activationTitle;

  @NonNull
  public final XXFRoundTextView btnExchange;

  @NonNull
  public final TextView disableCode;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Parameter order matches the single call in bind; instances cannot be made any other way.
   */
  private UserFragmentSpaceActivationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activationTitle, @NonNull XXFRoundTextView btnExchange,
      @NonNull TextView disableCode, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.activationTitle = activationTitle;
    this.btnExchange = btnExchange;
    this.disableCode = disableCode;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentSpaceActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentSpaceActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on: the inflater gets parent only for layout params, and the
    // view is added by hand below. That addView throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.user_fragment_space_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentSpaceActivationCodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the first missing view can be reported by name.
    int id;
    // Views are looked up in the order activationTitle, btnExchange, disableCode, recyclerView,
    // titleBar, and the first one not found stops the search.
    missingId: {
      id = R.id.activationTitle;
      TextView activationTitle = ViewBindings.findChildViewById(rootView, id);
      if (activationTitle == null) {
        break missingId;
      }

      id = R.id.btnExchange;
      XXFRoundTextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.disableCode;
      TextView disableCode = ViewBindings.findChildViewById(rootView, id);
      if (disableCode == null) {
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

      // Reached only when all five lookups succeeded; the root must also be a ConstraintLayout or
      // the cast fails.
      return new UserFragmentSpaceActivationCodeBinding((ConstraintLayout) rootView, activationTitle,
          btnExchange, disableCode, recyclerView, titleBar);
    }
    // For example, a layout without btnExchange leaves id at R.id.btnExchange, and the thrown
    // NullPointerException carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
