/*
 * Binds an inflated layout_user_invite_poster layout: a LinearLayout root holding a poster
 * ImageView and a ShareQrCodeView footer. The inflate overloads build the tree and hand the root
 * to bind. bind resolves iv_poster, then poster_footer, and builds the binding only if both are
 * found. getRoot returns that LinearLayout, so callers can add the whole poster as one view.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.next.space.cflow.user.provider.widget.ShareQrCodeView;

public final class LayoutUserInvitePosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ShareQrCodeView posterFooter;

  private LayoutUserInvitePosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPoster,
      @NonNull ShareQrCodeView posterFooter) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.posterFooter = posterFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInvitePosterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; nothing is added to a container until the caller does so.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserInvitePosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by a manual addView keeps root as the layout's own top view for
    // bind. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_user_invite_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserInvitePosterBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.poster_footer;
      ShareQrCodeView posterFooter = ViewBindings.findChildViewById(rootView, id);
      if (posterFooter == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new LayoutUserInvitePosterBinding((LinearLayout) rootView, ivPoster, posterFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
