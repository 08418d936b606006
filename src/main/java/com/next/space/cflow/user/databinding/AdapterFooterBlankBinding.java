/*
 * Wraps a layout that has no child views to look up: bind just checks that a root was given and
 * keeps it. The root is held as a plain View, so any root element type is accepted.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.user.R;

public final class AdapterFooterBlankBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AdapterFooterBlankBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFooterBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFooterBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand only when requested, so the returned root is always
    // the layout's own view.
    View root = inflater.inflate(R.layout.adapter_footer_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFooterBlankBinding bind(@NonNull View rootView) {
    // This check is the only validation bind performs, since there are no child IDs to resolve.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AdapterFooterBlankBinding(rootView);
  }
}
