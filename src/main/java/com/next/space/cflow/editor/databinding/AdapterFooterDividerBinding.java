/*
 * Binds a layout whose root is a RelativeLayout and which has one required child, divider. The
 * inflate overloads both end in bind. bind throws NullPointerException naming the ID if divider is
 * absent, so a binding always holds a non-null view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterFooterDividerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  private AdapterFooterDividerBinding(@NonNull RelativeLayout rootView, @NonNull View divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFooterDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFooterDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root is returned. The parent only supplies layout params,
    // and addView throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.adapter_footer_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFooterDividerBinding bind(@NonNull View rootView) {
    // With a single view, the check and the error are inline; no ID variable or labelled block is
    // needed.
    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
    if (divider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.divider)));
    }

    // Throws ClassCastException if the root element is not a RelativeLayout.
    return new AdapterFooterDividerBinding((RelativeLayout) rootView, divider);
  }
}
