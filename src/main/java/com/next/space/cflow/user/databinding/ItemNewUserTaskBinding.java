/*
 * Holds typed references to the six child views of an inflated item_new_user_task layout, so
 * callers can read and set them without repeated id lookups. Both inflate overloads end in bind.
 * bind looks up each child by id in a fixed order and builds the binding only when all six are
 * found; otherwise it throws with the resource name of the first missing id. The fields are final,
 * so a binding keeps pointing at the same views.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class ItemNewUserTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imItemIcon;

  @NonNull
  public final ShapeableImageView taskImage;

  @NonNull
  public final ProgressBar taskProgress;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final XXFRoundTextView tvTaskState;

  @NonNull
  public final TextView tvTitle;

  private ItemNewUserTaskBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imItemIcon,
      @NonNull ShapeableImageView taskImage, @NonNull ProgressBar taskProgress,
      @NonNull TextView tvSubTitle, @NonNull XXFRoundTextView tvTaskState,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imItemIcon = imItemIcon;
    this.taskImage = taskImage;
    this.taskProgress = taskProgress;
    this.tvSubTitle = tvSubTitle;
    this.tvTaskState = tvTaskState;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewUserTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewUserTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false takes layout params from parent but returns
    // the layout's own root, which bind needs; attaching is done separately below. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_new_user_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewUserTaskBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imItemIcon;
      ImageView imItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (imItemIcon == null) {
        break missingId;
      }

      id = R.id.taskImage;
      ShapeableImageView taskImage = ViewBindings.findChildViewById(rootView, id);
      if (taskImage == null) {
        break missingId;
      }

      id = R.id.taskProgress;
      ProgressBar taskProgress = ViewBindings.findChildViewById(rootView, id);
      if (taskProgress == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTaskState;
      XXFRoundTextView tvTaskState = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskState == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new ItemNewUserTaskBinding((ConstraintLayout) rootView, imItemIcon, taskImage,
          taskProgress, tvSubTitle, tvTaskState, tvTitle);
    }
    // Lookups stop at the first null, so if taskImage and tvTitle were both absent the message
    // would name only taskImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
