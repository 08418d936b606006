/*
 * Wraps the base_layout_top_bar layout, whose root is itself the only bound view, so getRoot and
 * navigationBar return the same XXFRoundImageView. Both inflate overloads lead into bind, which
 * checks for null and casts the root. A layout whose root is another type fails there with a
 * ClassCastException.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class BaseLayoutTopBarBinding implements ViewBinding {
  @NonNull
  private final XXFRoundImageView rootView;

  @NonNull
  public final XXFRoundImageView navigationBar;

  private BaseLayoutTopBarBinding(@NonNull XXFRoundImageView rootView,
      @NonNull XXFRoundImageView navigationBar) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public XXFRoundImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLayoutTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters without adding
    // the view, so the view is added only once, below. Passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.base_layout_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutTopBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    XXFRoundImageView navigationBar = (XXFRoundImageView) rootView;

    return new BaseLayoutTopBarBinding((XXFRoundImageView) rootView, navigationBar);
  }
}
