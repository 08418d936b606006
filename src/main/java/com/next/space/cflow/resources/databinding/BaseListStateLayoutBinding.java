/*
 * Wraps base_list_state_layout, whose root XXFListStateLayout is the single bound view, so
 * listStateLayout and getRoot refer to one object. Inflation goes through the three-argument
 * inflate and then bind, which rejects a null root and casts it without looking up any child IDs.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class BaseListStateLayoutBinding implements ViewBinding {
  @NonNull
  private final XXFListStateLayout rootView;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  private BaseListStateLayoutBinding(@NonNull XXFListStateLayout rootView,
      @NonNull XXFListStateLayout listStateLayout) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
  }

  @Override
  @NonNull
  public XXFListStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseListStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left detached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseListStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_list_state_layout, parent, false);
    if (attachToParent) {
      // This line is reached only when attachToParent is true, so parent must be non-null here
      // despite its Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseListStateLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    XXFListStateLayout listStateLayout = (XXFListStateLayout) rootView;

    return new BaseListStateLayoutBinding((XXFListStateLayout) rootView, listStateLayout);
  }
}
