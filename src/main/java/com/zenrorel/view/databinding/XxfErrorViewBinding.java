/*
 * Binds the xxf_error_view layout, a FrameLayout root holding an ImageView, a retry TextView and a
 * message TextView, to typed fields. inflate creates the root detached and hands it to bind. bind
 * resolves the three children by id in a fixed order and throws an exception naming the first
 * absent one instead of returning a partial holder.
 */
package com.zenrorel.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrorel.view.R;

public final class XxfErrorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView alphaErrorViewIv;

  @NonNull
  public final TextView alphaErrorViewRetryTv;

  @NonNull
  public final TextView alphaErrorViewTv;

  private XxfErrorViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView alphaErrorViewIv,
      @NonNull TextView alphaErrorViewRetryTv, @NonNull TextView alphaErrorViewTv) {
    this.rootView = rootView;
    this.alphaErrorViewIv = alphaErrorViewIv;
    this.alphaErrorViewRetryTv = alphaErrorViewRetryTv;
    this.alphaErrorViewTv = alphaErrorViewTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is a separate addView
    // call, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.xxf_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfErrorViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.alpha_error_view_iv;
      ImageView alphaErrorViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaErrorViewIv == null) {
        break missingId;
      }

      // If the image is present but the retry text is absent, id is left at
      // R.id.alpha_error_view_retry_tv and the message thrown below names it.
      id = R.id.alpha_error_view_retry_tv;
      TextView alphaErrorViewRetryTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaErrorViewRetryTv == null) {
        break missingId;
      }

      id = R.id.alpha_error_view_tv;
      TextView alphaErrorViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaErrorViewTv == null) {
        break missingId;
      }

      return new XxfErrorViewBinding((FrameLayout) rootView, alphaErrorViewIv, alphaErrorViewRetryTv,
          alphaErrorViewTv);
    }
    // getResourceName turns the int id kept from the failed lookup into its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
