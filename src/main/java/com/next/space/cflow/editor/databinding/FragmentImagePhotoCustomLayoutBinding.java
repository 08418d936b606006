/*
 * Binds the fragment_image_photo_custom_layout layout, whose RelativeLayout root has no required
 * child views, so bind only checks for null and casts. getRoot and the public rootView field both
 * return that same root object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class FragmentImagePhotoCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rootView;

  private FragmentImagePhotoCustomLayoutBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentImagePhotoCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePhotoCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but added only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_photo_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePhotoCustomLayoutBinding bind(@NonNull View rootView) {
    // A null rootView fails here, before the cast, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
    RelativeLayout rootView_ = (RelativeLayout) rootView;

    return new FragmentImagePhotoCustomLayoutBinding((RelativeLayout) rootView, rootView_);
  }
}
