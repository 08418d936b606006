/*
 * Binds an inflated item_tyro_workout layout to typed fields for a rounded image, a tips text and
 * a VideoView. The inflate overloads build the tree and call bind. bind resolves tvWorkoutImage,
 * tvWorkoutTips and videoPlayer in that order and throws on the first one that is missing, so a
 * returned binding never holds a null view. The fields are final, so binding a different view
 * needs a new binding.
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
import com.next.space.media.VideoView;
import com.zenrorel.view.round.XXFRoundImageView;

public final class ItemTyroWorkoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundImageView tvWorkoutImage;

  @NonNull
  public final TextView tvWorkoutTips;

  /**
   * Typed as this package's imported VideoView, so the view under this id must be that class or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VideoView videoPlayer;

  private ItemTyroWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundImageView tvWorkoutImage, @NonNull TextView tvWorkoutTips,
      @NonNull VideoView videoPlayer) {
    this.rootView = rootView;
    this.tvWorkoutImage = tvWorkoutImage;
    this.tvWorkoutTips = tvWorkoutTips;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTyroWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTyroWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding keeps root as the layout's own top view, which bind and
    // getRoot rely on.
    View root = inflater.inflate(R.layout.item_tyro_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTyroWorkoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvWorkoutImage;
      XXFRoundImageView tvWorkoutImage = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkoutImage == null) {
        break missingId;
      }

      id = R.id.tvWorkoutTips;
      TextView tvWorkoutTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkoutTips == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      VideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemTyroWorkoutBinding((ConstraintLayout) rootView, tvWorkoutImage, tvWorkoutTips,
          videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
