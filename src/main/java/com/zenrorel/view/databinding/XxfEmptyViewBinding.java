/*
 * Binds the xxf_empty_view layout, a FrameLayout root with an action TextView, an ImageView and a
 * message TextView, to typed fields. The inflate overloads inflate the layout detached and call
 * bind. bind looks up the three children in order and either builds the holder or throws an
 * exception naming the first one it could not find.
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

public final class XxfEmptyViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alphaEmptyActionTv;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView alphaEmptyViewTv;

  private XxfEmptyViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView alphaEmptyActionTv, @NonNull ImageView alphaEmptyViewIv,
      @NonNull TextView alphaEmptyViewTv) {
    this.rootView = rootView;
    this.alphaEmptyActionTv = alphaEmptyActionTv;
    this.alphaEmptyViewIv = alphaEmptyViewIv;
    this.alphaEmptyViewTv = alphaEmptyViewTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params without receiving the view. When attachToParent is
    // true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.xxf_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfEmptyViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Order matters for the report: if both the action text and the image are absent, checking
      // stops at the first, so only alpha_empty_action_tv is named.
      id = R.id.alpha_empty_action_tv;
      TextView alphaEmptyActionTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyActionTv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_iv;
      // If a view with this id is not an ImageView, the typed assignment throws ClassCastException
      // instead of the missing-view error.
      ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewIv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_tv;
      TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewTv == null) {
        break missingId;
      }

      return new XxfEmptyViewBinding((FrameLayout) rootView, alphaEmptyActionTv, alphaEmptyViewIv,
          alphaEmptyViewTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
