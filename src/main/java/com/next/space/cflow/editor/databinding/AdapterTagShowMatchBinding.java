/*
 * Binds the tag match row: a ConstraintLayout root holding a text view, an image and a round text
 * view. inflate loads the resource, attaches by hand only when asked, and hands the root to bind.
 * bind finds the three children in order and returns the holder, or throws naming the first one
 * absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterTagShowMatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView create;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final XXFRoundTextView tagView;

  private AdapterTagShowMatchBinding(@NonNull ConstraintLayout rootView, @NonNull TextView create,
      @NonNull AppCompatImageView ivMore, @NonNull XXFRoundTextView tagView) {
    this.rootView = rootView;
    this.create = create;
    this.ivMore = ivMore;
    this.tagView = tagView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTagShowMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller decides where the row goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTagShowMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, and the root is added below only when
    // requested. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_tag_show_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTagShowMatchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run create, then ivMore, then tagView. A later view is checked only if every
      // earlier one was found.
      id = R.id.create;
      TextView create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.ivMore;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tagView;
      XXFRoundTextView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // Reached only with all three children non-null. The root must be a ConstraintLayout or the
      // cast throws.
      return new AdapterTagShowMatchBinding((ConstraintLayout) rootView, create, ivMore, tagView);
    }
    // Example: with create present but ivMore and tagView missing, id holds R.id.ivMore at the
    // break and the message names ivMore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
