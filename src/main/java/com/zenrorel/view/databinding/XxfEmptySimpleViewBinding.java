/*
 * Binds the xxf_empty_simple_view layout, a FrameLayout root holding one TextView, to typed
 * fields. Both inflate overloads inflate the layout detached and pass the root to bind. bind
 * returns the holder when the TextView is found and otherwise throws an exception carrying the
 * view's resource name.
 */
package com.zenrorel.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrorel.view.R;

public final class XxfEmptySimpleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alphaEmptyViewTv;

  private XxfEmptySimpleViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView alphaEmptyViewTv) {
    this.rootView = rootView;
    this.alphaEmptyViewTv = alphaEmptyViewTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfEmptySimpleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfEmptySimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachRoot is always false here, so a non-null parent only supplies layout params. Passing
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.xxf_empty_simple_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfEmptySimpleViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.alpha_empty_view_tv;
      TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewTv == null) {
        break missingId;
      }

      // This line is reached only when the single lookup succeeded; the cast requires a
      // FrameLayout root.
      return new XxfEmptySimpleViewBinding((FrameLayout) rootView, alphaEmptyViewTv);
    }
    // Only alpha_empty_view_tv can be missing here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
