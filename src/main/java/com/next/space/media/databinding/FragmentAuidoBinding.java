/*
 * Inflates fragment_auido, which has a LinearLayout root, and looks up one required descendant
 * with ID video_player, typed as AudioPlayer. Both inflate overloads delegate to bind, so a
 * missing or wrongly typed player view shows up at inflation time as an exception.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.media.AudioPlayer;
import com.next.space.media.R;

public final class FragmentAuidoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AudioPlayer videoPlayer;

  private FragmentAuidoBinding(@NonNull LinearLayout rootView,
      @NonNull AudioPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuidoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout parameters here; when attachToParent is true it must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_auido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuidoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.video_player;
      // A view under video_player that is not an AudioPlayer throws ClassCastException at this
      // assignment; an absent one leaves the block so the error below names video_player.
      AudioPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new FragmentAuidoBinding((LinearLayout) rootView, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
