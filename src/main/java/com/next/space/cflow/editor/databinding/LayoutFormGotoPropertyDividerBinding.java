/*
 * Inflates or wraps a layout whose root is a bare View with no child references, and exposes only
 * that root through getRoot(). Both inflate overloads end in bind, so bind is the one place where
 * the wrapper is built.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutFormGotoPropertyDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutFormGotoPropertyDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormGotoPropertyDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormGotoPropertyDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater use the parent's layout
    // params without adding the view. Attaching is done by hand below, only when asked.
    View root = inflater.inflate(R.layout.layout_form_goto_property_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormGotoPropertyDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutFormGotoPropertyDividerBinding((View) rootView);
  }
}
