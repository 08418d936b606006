/*
 * Binds one activity-event preview item: a ConstraintLayout root holding a TextView and an
 * XXFRoundImageView, found by ID. inflate creates the item from
 * R.layout.adapter_item_activity_event_preview_image and passes the root to bind. bind either
 * returns a binding with both children set or throws, naming the first ID not found. Lookups are
 * scoped to this item's root, so other layouts that reuse the same ID names do not interfere.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterItemActivityEventPreviewImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final XXFRoundImageView image;

  private AdapterItemActivityEventPreviewImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull XXFRoundImageView image) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemActivityEventPreviewImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemActivityEventPreviewImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and added to parent only when asked, so bind always
    // receives the item root, not the parent.
    View root = inflater.inflate(R.layout.adapter_item_activity_event_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemActivityEventPreviewImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each search, so a break leaves it pointing at the view that was not found;
    // content is checked before image.
    missingId: {
      id = R.id.content;
      // findChildViewById looks only at descendants of rootView.
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      XXFRoundImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The item's root element must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new AdapterItemActivityEventPreviewImageBinding((ConstraintLayout) rootView, content,
          image);
    }
    // Maps the failing ID back to its resource name for the message of the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
