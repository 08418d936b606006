/*
 * Binds the adapter_block_type_image layout to typed fields for the image, caption, upload
 * progress and status labels, undo container and menu icons. Its root is a FrameLayout kept in
 * rootLayout and returned by getRoot. The public rootView field is a different view: a
 * ConstraintLayout child found by the id rootView. inflate builds the tree and passes its root to
 * bind, which looks up all thirteen children by id in order and throws naming the first that is
 * absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.DashLine;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.next.space.image.SafeImageView;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class AdapterBlockTypeImageBinding implements ViewBinding {
  /**
   * The layout's top view, held apart from the rootView child field below; code that wants the
   * whole block must call getRoot rather than read rootView.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final CustomRichEditText caption;

  @NonNull
  public final TextView commentText2;

  @NonNull
  public final SafeImageView imageView;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final BlockMenuMoreLayout ivMore;

  @NonNull
  public final ImageView ivMore2;

  @NonNull
  public final XXFRoundLinearLayout layoutUnDo;

  @NonNull
  public final ImageView outsideUrl;

  @NonNull
  public final DashLine refDash;

  /**
   * A ConstraintLayout found below the root by id, not the root itself, so it differs from what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUploadImage;

  /**
   * Private, so only bind calls it, after every argument has been found non-null.
   */
  private AdapterBlockTypeImageBinding(@NonNull FrameLayout rootLayout,
      @NonNull CustomRichEditText caption, @NonNull TextView commentText2,
      @NonNull SafeImageView imageView, @NonNull GroupBackgroundView indentView,
      @NonNull ImageView ivIcon, @NonNull BlockMenuMoreLayout ivMore,
      @NonNull ImageView ivMore2, @NonNull XXFRoundLinearLayout layoutUnDo,
      @NonNull ImageView outsideUrl, @NonNull DashLine refDash,
      @NonNull ConstraintLayout rootView, @NonNull TextView tvProgress,
      @NonNull TextView tvUploadImage) {
    this.rootLayout = rootLayout;
    this.caption = caption;
    this.commentText2 = commentText2;
    this.imageView = imageView;
    this.indentView = indentView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.ivMore2 = ivMore2;
    this.layoutUnDo = layoutUnDo;
    this.outsideUrl = outsideUrl;
    this.refDash = refDash;
    this.rootView = rootView;
    this.tvProgress = tvProgress;
    this.tvUploadImage = tvUploadImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AdapterBlockTypeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is this layout's root, which bind needs; the
    // parent only shapes the root's layout params, and when attachToParent is true it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.adapter_block_type_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeImageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Setting id before each lookup lets a break report exactly the child that was missing, for
      // example R.id.tv_progress if no progress label exists.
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

      id = R.id.imageView;
      SafeImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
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

      id = R.id.iv_more_2;
      ImageView ivMore2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore2 == null) {
        break missingId;
      }

      id = R.id.layout_un_do;
      XXFRoundLinearLayout layoutUnDo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnDo == null) {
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

      id = R.id.rootView;
      // Named rootView_ because the method parameter already uses rootView; the parameter still
      // means the layout root and is what gets cast to FrameLayout below.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_upload_image;
      TextView tvUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadImage == null) {
        break missingId;
      }

      // All thirteen children were found; the parameter is cast to FrameLayout for rootLayout,
      // which throws ClassCastException if the root is of another type.
      return new AdapterBlockTypeImageBinding((FrameLayout) rootView, caption, commentText2,
          imageView, indentView, ivIcon, ivMore, ivMore2, layoutUnDo, outsideUrl, refDash,
          rootView_, tvProgress, tvUploadImage);
    }
    // Looks up the name of the id left by the failed lookup for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
