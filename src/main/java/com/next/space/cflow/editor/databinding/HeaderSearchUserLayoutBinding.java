/*
 * Holds the inflated header_search_user_layout tree so callers reach its root LinearLayout through
 * getRoot or footerSearch. Both inflate overloads end in bind, which rejects a null root, casts it
 * and builds the holder.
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

/**
 * A view binding class for the layout: res/layout/header_search_user_layout.xml
 */
public final class HeaderSearchUserLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view restored from the layout res/layout/header_search_user_layout.xml with id:
   * footer_search
   */
  @NonNull
  public final LinearLayout footerSearch;

  private HeaderSearchUserLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footerSearch) {
    this.rootView = rootView;
    this.footerSearch = footerSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout parameters without adding the
    // view yet. The view is added below only when asked, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.header_search_user_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSearchUserLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The footer_search view is the layout's root itself, so footerSearch and rootView hold the
    // same object. A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout footerSearch = (LinearLayout) rootView;

    return new HeaderSearchUserLayoutBinding((LinearLayout) rootView, footerSearch);
  }
}
