/*
 * Binds the indicator_tyro_workout layout, a ConstraintLayout root with an XXFRoundView pointView
 * and a TextView tvIndicatorTitle. The inflate overloads build the layout and pass the root to
 * bind, which resolves both IDs and throws if either is missing.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundView;

public final class IndicatorTyroWorkoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView pointView;

  @NonNull
  public final TextView tvIndicatorTitle;

  private IndicatorTyroWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView pointView, @NonNull TextView tvIndicatorTitle) {
    this.rootView = rootView;
    this.pointView = pointView;
    this.tvIndicatorTitle = tvIndicatorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorTyroWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorTyroWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the layout root as the return value. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.indicator_tyro_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorTyroWorkoutBinding bind(@NonNull View rootView) {
    int id;
    // pointView is checked first, so if both views are missing, the message names pointView, and
    // tvIndicatorTitle is only looked up after pointView is found.
    missingId: {
      id = R.id.pointView;
      XXFRoundView pointView = ViewBindings.findChildViewById(rootView, id);
      if (pointView == null) {
        break missingId;
      }

      id = R.id.tvIndicatorTitle;
      TextView tvIndicatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root throws
      // ClassCastException.
      return new IndicatorTyroWorkoutBinding((ConstraintLayout) rootView, pointView,
          tvIndicatorTitle);
    }
    // Runs only after a break, with id holding the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
