/*
 * Wraps the root view of the adapter_comments_divider layout, which has no child views to resolve,
 * so binding only checks that the root is present.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class AdapterCommentsDividerBinding implements ViewBinding {
  private final View rootView;

  private AdapterCommentsDividerBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static AdapterCommentsDividerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdapterCommentsDividerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching is a separate step below,
    // so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_comments_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterCommentsDividerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AdapterCommentsDividerBinding(rootView);
  }
}
