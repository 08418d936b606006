/*
 * Binds the dynamic-list layout: a title bar plus an included list section that is exposed as its
 * own nested binding rather than as a plain view. bind finds the included container and wraps it
 * with that nested binding. It then finds the title bar, and throws naming the first id it cannot
 * find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;

public final class FragmentDynamicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseLayoutListBinding baseLayout;

  @NonNull
  public final TitleBar titleBar;

  private FragmentDynamicBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseLayoutListBinding baseLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDynamicBinding bind(@NonNull View rootView) {
    // Each required view is checked in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.base_layout;
      // The included section is looked up as a plain View because only its id is known here; its
      // children are reached through the nested binding built below.
      View baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }
      // Binding the include before checking the title bar means a missing base_layout stops the
      // pass before title_bar is even looked up.
      BaseLayoutListBinding binding_baseLayout = BaseLayoutListBinding.bind(baseLayout);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentDynamicBinding((ConstraintLayout) rootView, binding_baseLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
