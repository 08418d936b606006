package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the adapter_dynamic_item_file layout: a LinearLayout root; ids: content (TextView), file_size (TextView), after_layout (LinearLayout), arrow (ImageView), content_after (TextView), size_after (TextView), iv_icon (ImageView), icon_after (ImageView), before_layout (LinearLayout).
 */
public final class AdapterDynamicItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final LinearLayout afterLayout;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView contentAfter;

  @NonNull
  public final TextView sizeAfter;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView iconAfter;

  @NonNull
  public final LinearLayout beforeLayout;

  private AdapterDynamicItemFileBinding(@NonNull LinearLayout rootView, @NonNull TextView content, @NonNull TextView fileSize, @NonNull LinearLayout afterLayout, @NonNull ImageView arrow, @NonNull TextView contentAfter, @NonNull TextView sizeAfter, @NonNull ImageView ivIcon, @NonNull ImageView iconAfter, @NonNull LinearLayout beforeLayout) {
    this.rootView = rootView;
    this.content = content;
    this.fileSize = fileSize;
    this.afterLayout = afterLayout;
    this.arrow = arrow;
    this.contentAfter = contentAfter;
    this.sizeAfter = sizeAfter;
    this.ivIcon = ivIcon;
    this.iconAfter = iconAfter;
    this.beforeLayout = beforeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_dynamic_item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemFileBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.after_layout;
      LinearLayout afterLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterLayout == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.content_after;
      TextView contentAfter = ViewBindings.findChildViewById(rootView, id);
      if (contentAfter == null) {
        break missingId;
      }

      id = R.id.size_after;
      TextView sizeAfter = ViewBindings.findChildViewById(rootView, id);
      if (sizeAfter == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.icon_after;
      ImageView iconAfter = ViewBindings.findChildViewById(rootView, id);
      if (iconAfter == null) {
        break missingId;
      }

      id = R.id.before_layout;
      LinearLayout beforeLayout = ViewBindings.findChildViewById(rootView, id);
      if (beforeLayout == null) {
        break missingId;
      }

      return new AdapterDynamicItemFileBinding((LinearLayout) rootView, content, fileSize, afterLayout, arrow, contentAfter, sizeAfter, ivIcon, iconAfter, beforeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
