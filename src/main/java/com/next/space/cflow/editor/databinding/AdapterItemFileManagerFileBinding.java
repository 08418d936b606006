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
 * Binds the adapter_item_file_manager_file layout: a LinearLayout root; ids: title_tv (TextView), block_icon (ImageView), more (ImageView), upload_cancel (ImageView), state_tv (TextView), image_view (ImageView), ic_video_play (ImageView).
 */
public final class AdapterItemFileManagerFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView blockIcon;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ImageView uploadCancel;

  @NonNull
  public final TextView stateTv;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView icVideoPlay;

  private AdapterItemFileManagerFileBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull ImageView blockIcon, @NonNull ImageView more, @NonNull ImageView uploadCancel, @NonNull TextView stateTv, @NonNull ImageView imageView, @NonNull ImageView icVideoPlay) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.blockIcon = blockIcon;
    this.more = more;
    this.uploadCancel = uploadCancel;
    this.stateTv = stateTv;
    this.imageView = imageView;
    this.icVideoPlay = icVideoPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFileManagerFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFileManagerFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_file_manager_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFileManagerFileBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.block_icon;
      ImageView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.upload_cancel;
      ImageView uploadCancel = ViewBindings.findChildViewById(rootView, id);
      if (uploadCancel == null) {
        break missingId;
      }

      id = R.id.state_tv;
      TextView stateTv = ViewBindings.findChildViewById(rootView, id);
      if (stateTv == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ic_video_play;
      ImageView icVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (icVideoPlay == null) {
        break missingId;
      }

      return new AdapterItemFileManagerFileBinding((LinearLayout) rootView, titleTv, blockIcon, more, uploadCancel, stateTv, imageView, icVideoPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
