/*
 * Wraps layout_panel_color, whose root must be a FrameLayout, and binds no children. The binding
 * exposes only that root, as a FrameLayout. inflate builds the view and delegates to bind, which
 * checks for null and casts.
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

public final class LayoutPanelColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutPanelColorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPanelColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPanelColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the FrameLayout root, not the parent, is returned. The parent is
    // added to by hand below when requested.
    View root = inflater.inflate(R.layout.layout_panel_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPanelColorBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException with the message rootView when bind receives null directly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the root is not a FrameLayout.
    return new LayoutPanelColorBinding((FrameLayout) rootView);
  }
}
