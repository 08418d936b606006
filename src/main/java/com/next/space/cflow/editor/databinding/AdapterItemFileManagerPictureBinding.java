/*
 * Wraps the adapter_item_file_manager_picture layout in a holder for its FrameLayout root and
 * three ImageView children. inflate builds the tree and delegates to bind. bind resolves the
 * children by id in a fixed order and throws on the first one it cannot find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterItemFileManagerPictureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icVideoPlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView more;

  private AdapterItemFileManagerPictureBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icVideoPlay, @NonNull ImageView imageView, @NonNull ImageView more) {
    this.rootView = rootView;
    this.icVideoPlay = icVideoPlay;
    this.imageView = imageView;
    this.more = more;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFileManagerPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: no parent supplies layout params for the root, and the root
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFileManagerPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it shape the root's layout params, while the attach
    // decision stays with the flag below; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_item_file_manager_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFileManagerPictureBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.ic_video_play;
      ImageView icVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (icVideoPlay == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the cast needs the root to be a
      // FrameLayout.
      return new AdapterItemFileManagerPictureBinding((FrameLayout) rootView, icVideoPlay, imageView,
          more);
    }
    // Only reached through a break; getResourceName yields the full package:id/name string, so a
    // missing ic_video_play ends the message with id/ic_video_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
