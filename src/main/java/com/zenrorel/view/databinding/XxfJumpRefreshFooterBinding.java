/*
 * Binds the xxf_jump_refresh_footer layout, a LinearLayout root holding a Lottie animation view,
 * to typed fields. bind looks up only the animation view. footerLl is the root itself, so the
 * holder exposes the same LinearLayout through both getRoot and footerLl.
 */
package com.zenrorel.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrorel.view.R;

public final class XxfJumpRefreshFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView footerAnimationView;

  @NonNull
  public final LinearLayout footerLl;

  private XxfJumpRefreshFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView footerAnimationView, @NonNull LinearLayout footerLl) {
    this.rootView = rootView;
    this.footerAnimationView = footerAnimationView;
    this.footerLl = footerLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfJumpRefreshFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfJumpRefreshFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so a non-null parent only supplies layout params.
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.xxf_jump_refresh_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfJumpRefreshFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.footer_animation_view;
      LottieAnimationView footerAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (footerAnimationView == null) {
        break missingId;
      }

      // No lookup is done here. ViewBindings.findChildViewById searches the root's children and
      // not the root itself, so the root is cast and reused, and this field can never be reported
      // missing.
      LinearLayout footerLl = (LinearLayout) rootView;

      return new XxfJumpRefreshFooterBinding((LinearLayout) rootView, footerAnimationView,
          footerLl);
    }
    // Only footer_animation_view is looked up, so it is the only name this message can carry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
