/*
 * Wraps the popup_minmap layout, which exposes no child views, so the binding holds only its
 * ConstraintLayout root. bind checks the root for null and casts it, with no lookups by id.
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

public final class PopupMinmapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PopupMinmapBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMinmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMinmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is done separately, so bind receives
    // the layout's own root.
    View root = inflater.inflate(R.layout.popup_minmap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMinmapBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only validation, so a null root is
    // reported here instead of by the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new PopupMinmapBinding((ConstraintLayout) rootView);
  }
}
