/*
 * Binds the share poster layout: a ConstraintLayout root with poster and QR code images, a title,
 * a user icon and name, a tvDep text and a divider view. inflate builds the tree and calls bind,
 * which looks up all seven children by id in a fixed order and returns a binding only when every
 * one is found. The first id that cannot be found is turned into its resource name and thrown as a
 * NullPointerException, so callers never receive a binding with a missing child.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutFormSharePosterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView tvDep;

  @NonNull
  public final View divider;

  private LayoutFormSharePosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPoster, @NonNull ImageView ivQrCode, @NonNull TextView title,
      @NonNull ImageView userIcon, @NonNull TextView userName, @NonNull TextView tvDep, @NonNull View divider) {
    this.divider = divider;
    this.tvDep = tvDep;
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.ivQrCode = ivQrCode;
    this.title = title;
    this.userIcon = userIcon;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormSharePosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormSharePosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the check below, so bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.layout_form_share_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormSharePosterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    // Lookups run in the listed order and stop at the first miss. If both iv_qr_code and title
    // were absent, only iv_qr_code is reported, because id still holds it when the break happens.
    missingId: {
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.tv_dep;
      TextView tvDep = ViewBindings.findChildViewById(rootView, id);
      if (tvDep == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; otherwise
      // ClassCastException is thrown after all children were found.
      return new LayoutFormSharePosterBinding((ConstraintLayout) rootView, ivPoster, ivQrCode,
          title, userIcon, userName, tvDep, divider);
    }
    // id holds the last id assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
