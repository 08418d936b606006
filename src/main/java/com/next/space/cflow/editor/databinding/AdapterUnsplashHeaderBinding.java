/*
 * Binds a header layout whose ConstraintLayout root keeps no child views, so the holder carries
 * only the root. inflate loads the resource, optionally adds it to the parent by hand, and passes
 * it to bind.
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

public final class AdapterUnsplashHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AdapterUnsplashHeaderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUnsplashHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the header keeps only the layout params set in its own
    // resource.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUnsplashHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. A true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.adapter_unsplash_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUnsplashHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected directly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes a ConstraintLayout root and throws ClassCastException for any other type.
    return new AdapterUnsplashHeaderBinding((ConstraintLayout) rootView);
  }
}
