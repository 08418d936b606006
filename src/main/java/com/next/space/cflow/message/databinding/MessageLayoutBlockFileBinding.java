/*
 * Binds the file block layout: an XXFRoundConstraintLayout holding a caption, an
 * XXFRoundImageView, an icon image and two text views for name and size. inflate creates the views
 * and passes the root to bind. bind searches for the five children by ID one after another and
 * builds the binding only when all are present. The first missing one ends binding with an
 * exception carrying its resource name.
 */
package com.next.space.cflow.message.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;
import com.zenrorel.view.round.XXFRoundImageView;

public final class MessageLayoutBlockFileBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView caption;

  /**
   * A child found under the root by R.id.inlineRootView; it is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final XXFRoundImageView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  private MessageLayoutBlockFileBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull CustomRichTextView caption, @NonNull XXFRoundImageView inlineRootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.caption = caption;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBlockFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBlockFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters for the root; the root is added to it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.message_layout_block_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBlockFileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run caption, inlineRootView, iv_icon, tv_name, tv_size, with id assigned before
    // each. A layout lacking both tv_name and tv_size makes the exception name tv_name, and
    // tv_size is never searched.
    missingId: {
      id = R.id.caption;
      CustomRichTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      XXFRoundImageView inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Argument order matters here. tvName and tvSize are both TextView, so swapping them would
      // still compile and fill each field with the other's view.
      return new MessageLayoutBlockFileBinding((XXFRoundConstraintLayout) rootView, caption,
          inlineRootView, ivIcon, tvName, tvSize);
    }
    // A NullPointerException is thrown instead of returning null, so no caller receives a binding
    // with an unset field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
