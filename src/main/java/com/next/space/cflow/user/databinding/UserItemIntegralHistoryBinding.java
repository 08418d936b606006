/*
 * Binds the children of the user_item_integral_history layout: four TextViews and a
 * ConstraintLayout Barrier under a ConstraintLayout root. Callers either inflate the layout
 * through an inflate method or pass an existing root to bind. Both paths end in the same id
 * checks, and the full set of children must be present before any binding exists.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserItemIntegralHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing itself. It is still bound like the
   * text views and must be present for bind to succeed.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView tvIntegralFrom;

  @NonNull
  public final TextView tvIntegralNumber;

  /**
   * Has its own id, separate from tvIntegralNumber, and both must exist for bind to succeed.
   */
  @NonNull
  public final TextView tvIntegralNumberOverLimit;

  @NonNull
  public final TextView tvIntegralTime;

  /**
   * Called only from bind, once all five children have been found.
   */
  private UserItemIntegralHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull TextView tvIntegralFrom,
      @NonNull TextView tvIntegralNumber, @NonNull TextView tvIntegralNumberOverLimit,
      @NonNull TextView tvIntegralTime) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.tvIntegralFrom = tvIntegralFrom;
    this.tvIntegralNumber = tvIntegralNumber;
    this.tvIntegralNumberOverLimit = tvIntegralNumberOverLimit;
    this.tvIntegralTime = tvIntegralTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemIntegralHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemIntegralHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; whether the root is added to it
    // depends on attachToParent below.
    View root = inflater.inflate(R.layout.user_item_integral_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemIntegralHistoryBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The Barrier is checked first, so a layout missing both it and a text view reports the
    // barrier's id.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.tv_integral_from;
      TextView tvIntegralFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegralFrom == null) {
        break missingId;
      }

      id = R.id.tv_integral_number;
      TextView tvIntegralNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegralNumber == null) {
        break missingId;
      }

      id = R.id.tv_integral_number_over_limit;
      TextView tvIntegralNumberOverLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegralNumberOverLimit == null) {
        break missingId;
      }

      id = R.id.tv_integral_time;
      TextView tvIntegralTime = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegralTime == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails at this cast with ClassCastException, after
      // every child lookup has passed.
      return new UserItemIntegralHistoryBinding((ConstraintLayout) rootView, barrier,
          tvIntegralFrom, tvIntegralNumber, tvIntegralNumberOverLimit, tvIntegralTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
