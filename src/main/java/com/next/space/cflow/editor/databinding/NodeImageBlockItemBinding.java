/*
 * Wraps one inflated image block item layout, whose root is an ItemTreeView, and exposes its child
 * views as final fields. Callers start from either inflate overload, which builds the tree from
 * R.layout.node_image_block_item and passes its root to bind, or call bind directly on a tree they
 * already have. bind looks up fourteen children in a fixed order and reaches the private
 * constructor only when every lookup succeeded, so a binding never exists half-filled. Each
 * instance holds only the views of its own tree and shares no state with others.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.image.SafeImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class NodeImageBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final XXFRoundTextView commentText;

  @NonNull
  public final TextView commentText1;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CustomRichEditText editText;

  @NonNull
  public final SafeImageView imageView;

  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layoutUnDo;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView outsideUrl;

  @NonNull
  public final TextView tvNodeRightCount;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUploadImage;

  /**
   * Private so that instances only come from bind, after all arguments passed its null checks.
   */
  private NodeImageBlockItemBinding(@NonNull ItemTreeView rootView, @NonNull ImageButton btnAdd,
      @NonNull View clickView, @NonNull XXFRoundTextView commentText,
      @NonNull TextView commentText1, @NonNull ConstraintLayout contentView,
      @NonNull CustomRichEditText editText, @NonNull SafeImageView imageView,
      @NonNull ItemTreeView inlineRootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout layoutUnDo, @NonNull View line, @NonNull ImageView outsideUrl,
      @NonNull TextView tvNodeRightCount, @NonNull TextView tvProgress,
      @NonNull TextView tvUploadImage) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.commentText = commentText;
    this.commentText1 = commentText1;
    this.contentView = contentView;
    this.editText = editText;
    this.imageView = imageView;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.layoutUnDo = layoutUnDo;
    this.line = line;
    this.outsideUrl = outsideUrl;
    this.tvNodeRightCount = tvNodeRightCount;
    this.tvProgress = tvProgress;
    this.tvUploadImage = tvUploadImage;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeImageBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeImageBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToParent to false lets the inflater build the root's
    // layout params from parent, and leaves attaching to the addView call below.
    View root = inflater.inflate(R.layout.node_image_block_item, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which needs a non-null parent; the one-argument
      // overload never reaches it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeImageBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAdd;
      // findChildViewById searches the descendants of rootView, not rootView itself; lookups run
      // in this order, so the first missing child decides the reported id and later ones are never
      // searched.
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.clickView;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.commentText;
      XXFRoundTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.commentText1;
      TextView commentText1 = ViewBindings.findChildViewById(rootView, id);
      if (commentText1 == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.editText;
      CustomRichEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imageView;
      SafeImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // A cast, not a lookup, so it never breaks out; a root that is not an ItemTreeView throws
      // ClassCastException here, but only after btnAdd through imageView were all found.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutUnDo;
      LinearLayout layoutUnDo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnDo == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.outsideUrl;
      ImageView outsideUrl = ViewBindings.findChildViewById(rootView, id);
      if (outsideUrl == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvUploadImage;
      TextView tvUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadImage == null) {
        break missingId;
      }

      return new NodeImageBlockItemBinding((ItemTreeView) rootView, btnAdd, clickView, commentText,
          commentText1, contentView, editText, imageView, inlineRootView, ivIcon, layoutUnDo, line,
          outsideUrl, tvNodeRightCount, tvProgress, tvUploadImage);
    }
    // id still names the lookup that failed; for example, if btnAdd is found but clickView is not,
    // id is R.id.clickView and the message ends with clickView's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
