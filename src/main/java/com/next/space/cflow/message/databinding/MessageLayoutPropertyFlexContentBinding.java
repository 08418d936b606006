/*
 * Exposes a layout whose root is itself a FlexboxLayout, both through getRoot and through the
 * flexboxLayout field. Inflation goes through bind, which does no child lookup and only casts the
 * given view.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.next.space.cflow.message.R;

public final class MessageLayoutPropertyFlexContentBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  private MessageLayoutPropertyFlexContentBinding(@NonNull FlexboxLayout rootView,
      @NonNull FlexboxLayout flexboxLayout) {
    this.rootView = rootView;
    this.flexboxLayout = flexboxLayout;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyFlexContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyFlexContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_layout_property_flex_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyFlexContentBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException naming rootView, rather than later at the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the flexbox itself, so flexboxLayout and rootView are the same object; a root of
    // any other type throws ClassCastException here.
    FlexboxLayout flexboxLayout = (FlexboxLayout) rootView;

    return new MessageLayoutPropertyFlexContentBinding((FlexboxLayout) rootView, flexboxLayout);
  }
}
