/*
 * Holds typed references to every child view of the adapter_block_type_file layout, whose root is
 * a FrameLayout, so callers reach the audio and video players, caption, name and size labels and
 * menu controls without repeated lookups. Either inflate overload creates the layout and then
 * hands its root to bind. bind looks up each child by id in a fixed order. It builds the object
 * only once all seventeen children are found, and otherwise throws naming the first id it could
 * not find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.DashLine;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.next.space.media.AudioView;
import com.next.space.media.GSYVideoPlayer;
import com.zenrorel.view.round.XXFRoundImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterBlockTypeFileBinding implements ViewBinding {
  /**
   * The top of the inflated tree, exposed only through getRoot so callers attach or measure the
   * whole block through the ViewBinding interface.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioView audioPlayer;

  @NonNull
  public final CustomRichEditText caption;

  @NonNull
  public final TextView commentText2;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final XXFRoundImageView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final BlockMenuMoreLayout ivMore;

  @NonNull
  public final ImageView outsideUrl;

  @NonNull
  public final DashLine refDash;

  @NonNull
  public final ImageView refFile;

  @NonNull
  public final TextView titleNoCache;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView uploadStatus;

  @NonNull
  public final GSYVideoPlayer videoPlayer;

  @NonNull
  public final XXFRoundTextView videoQuality;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor just stores them.
   */
  private AdapterBlockTypeFileBinding(@NonNull FrameLayout rootView,
      @NonNull AudioView audioPlayer, @NonNull CustomRichEditText caption,
      @NonNull TextView commentText2, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull XXFRoundImageView inlineRootView,
      @NonNull ImageView ivIcon, @NonNull BlockMenuMoreLayout ivMore,
      @NonNull ImageView outsideUrl, @NonNull DashLine refDash, @NonNull ImageView refFile,
      @NonNull TextView titleNoCache, @NonNull TextView tvName, @NonNull TextView tvSize,
      @NonNull TextView uploadStatus, @NonNull GSYVideoPlayer videoPlayer,
      @NonNull XXFRoundTextView videoQuality) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.caption = caption;
    this.commentText2 = commentText2;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.outsideUrl = outsideUrl;
    this.refDash = refDash;
    this.refFile = refFile;
    this.titleNoCache = titleNoCache;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.uploadStatus = uploadStatus;
    this.videoPlayer = videoPlayer;
    this.videoQuality = videoQuality;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, so adding it to or removing it from a
   * parent moves the live views that the public fields point into.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root's layout attributes from the layout file are not turned
   * into layout params; a caller adding it later gets default params unless it supplies its own.
   */
  @NonNull
  public static AdapterBlockTypeFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params match the parent's type, but attach is
    // always false: with true the inflater would return the parent, and bind needs this layout's
    // own root.
    View root = inflater.inflate(R.layout.adapter_block_type_file, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all the required ids, but the root itself must be a
   * FrameLayout or the final cast throws ClassCastException after every lookup has succeeded.
   */
  @NonNull
  public static AdapterBlockTypeFileBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id of the view that
      // was not found; for example, if caption is absent, id stays at R.id.caption and the message
      // names that resource.
      id = R.id.audio_player;
      AudioView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomRichEditText caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.commentText2;
      TextView commentText2 = ViewBindings.findChildViewById(rootView, id);
      if (commentText2 == null) {
        break missingId;
      }

      id = R.id.icon_more;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      XXFRoundImageView inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMore;
      BlockMenuMoreLayout ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.outsideUrl;
      ImageView outsideUrl = ViewBindings.findChildViewById(rootView, id);
      if (outsideUrl == null) {
        break missingId;
      }

      id = R.id.ref_dash;
      DashLine refDash = ViewBindings.findChildViewById(rootView, id);
      if (refDash == null) {
        break missingId;
      }

      id = R.id.refFile;
      ImageView refFile = ViewBindings.findChildViewById(rootView, id);
      if (refFile == null) {
        break missingId;
      }

      id = R.id.titleNoCache;
      TextView titleNoCache = ViewBindings.findChildViewById(rootView, id);
      if (titleNoCache == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.uploadStatus;
      TextView uploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatus == null) {
        break missingId;
      }

      id = R.id.video_player;
      GSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_quality;
      XXFRoundTextView videoQuality = ViewBindings.findChildViewById(rootView, id);
      if (videoQuality == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null, so every public field is set;
      // returning here skips the throw below.
      return new AdapterBlockTypeFileBinding((FrameLayout) rootView, audioPlayer, caption,
          commentText2, iconMore, indentView, inlineRootView, ivIcon, ivMore, outsideUrl, refDash,
          refFile, titleNoCache, tvName, tvSize, uploadStatus, videoPlayer, videoQuality);
    }
    // getResourceName turns the numeric id left by the failed lookup into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding ever exists with a null field, so code using the fields needs
    // no null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
