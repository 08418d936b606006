/*
 * Wraps the fragment_space_menu_dialog layout, whose root is a ConstraintLayout; it keeps no child
 * views, so bind only checks and casts the root, and getRoot is all it offers.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class FragmentSpaceMenuDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentSpaceMenuDialogBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpaceMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpaceMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_space_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpaceMenuDialogBinding bind(@NonNull View rootView) {
    // Throws on a null root even though the parameter is marked non-null; a root that is not a
    // ConstraintLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSpaceMenuDialogBinding((ConstraintLayout) rootView);
  }
}
