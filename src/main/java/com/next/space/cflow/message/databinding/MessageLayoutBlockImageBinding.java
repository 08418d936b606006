/*
 * Binds the image block layout, a LinearLayoutCompat root with a CustomRichTextView caption and a
 * SafeImageView, so callers get both as typed fields after inflate or bind. bind requires both
 * children and otherwise throws with the missing one's resource name.
 */
package com.next.space.cflow.message.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;
import com.next.space.image.SafeImageView;

public final class MessageLayoutBlockImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomRichTextView caption;

  @NonNull
  public final SafeImageView imageView;

  /**
   * Private, so a binding always carries views that bind actually found.
   */
  private MessageLayoutBlockImageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomRichTextView caption, @NonNull SafeImageView imageView) {
    this.rootView = rootView;
    this.caption = caption;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBlockImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; this is the simplest way to get a detached
    // image block.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBlockImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_layout_block_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBlockImageBinding bind(@NonNull View rootView) {
    int id;
    // The image view is searched for only after caption is found; id tracks whichever lookup
    // failed.
    missingId: {
      id = R.id.caption;
      CustomRichTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.image_view;
      SafeImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, after both lookups have already
      // passed.
      return new MessageLayoutBlockImageBinding((LinearLayoutCompat) rootView, caption, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
