/*
 * Inflates or wraps an item layout with a text view and a video view under a LinearLayoutCompat
 * root, and exposes them as final fields. Both inflate overloads end in bind, which looks each
 * child up by id in a fixed order and either builds the holder or throws naming the first absent
 * id. The constructor is private, so bind is the only way to get an instance.
 */
package com.next.space.cflow.user.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class AdapterItemActivityEventPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final VideoView videoView;

  private AdapterItemActivityEventPreviewVideoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView content, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.content = content;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemActivityEventPreviewVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemActivityEventPreviewVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, while parent is still
    // passed so the inflater can build layout params for the root; a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.adapter_item_activity_event_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemActivityEventPreviewVideoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break leaves it on the missing view: if content
    // is found but videoView is not, the message names videoView.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayoutCompat.
      return new AdapterItemActivityEventPreviewVideoBinding((LinearLayoutCompat) rootView, content,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
