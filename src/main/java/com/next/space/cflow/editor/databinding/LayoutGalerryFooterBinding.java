/*
 * Wraps a layout whose root is a FrameLayout with no bound children, so the binding exposes only
 * getRoot(). Both inflate overloads end in bind, which null-checks the view and casts it to
 * FrameLayout.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutGalerryFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutGalerryFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalerryFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalerryFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_galerry_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalerryFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here. With no child lookups, this cast is
    // the only check on the layout's shape besides the null test.
    return new LayoutGalerryFooterBinding((FrameLayout) rootView);
  }
}
