/*
 * Wraps layout_page_poster_share_footer, whose root must be a LinearLayout, without binding any
 * child view. The binding only gives typed access to that root. inflate creates the tree,
 * attaching it by hand if asked, and bind does the null check and cast.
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

public final class LayoutPagePosterShareFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutPagePosterShareFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPagePosterShareFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPagePosterShareFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, because true would make LayoutInflater return the parent
    // instead of the footer root.
    View root = inflater.inflate(R.layout.layout_page_poster_share_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPagePosterShareFooterBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException naming rootView when bind is called directly with null. The
    // inflate path passes the view that LayoutInflater returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so the cast is the only check on the layout, and it throws a
    // ClassCastException if the root is not a LinearLayout.
    return new LayoutPagePosterShareFooterBinding((LinearLayout) rootView);
  }
}
