/*
 * Inflates fragment_video, which has a FrameLayout root, and looks up one required descendant with
 * ID video_player, typed as GSYVideoPlayer. Both inflate overloads end in bind, so a missing or
 * wrongly typed player view surfaces as an exception during inflation.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.media.GSYVideoPlayer;
import com.next.space.media.R;

public final class FragmentVideoBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final GSYVideoPlayer videoPlayer;

  private FragmentVideoBinding(@NonNull FrameLayout rootView, @NonNull GSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout parameters here; when attachToParent is true it must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.video_player;
      // A view under video_player of another class throws ClassCastException at this assignment;
      // if none is found, the block is left and the error below names video_player.
      GSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new FragmentVideoBinding((FrameLayout) rootView, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
