/*
 * Binds a layout whose only exposed view is its LinearLayout root, so the instance gives typed
 * access through getRoot and nothing else.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewFormFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutCollectionViewFormFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewFormFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewFormFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the footer root itself.
    View root = inflater.inflate(R.layout.layout_collection_view_form_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewFormFooterBinding bind(@NonNull View rootView) {
    // There are no child IDs to check, so this null check on the root is the only guard before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new LayoutCollectionViewFormFooterBinding((LinearLayout) rootView);
  }
}
