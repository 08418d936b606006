/*
 * Binds the inflated numbered-list block item layout, whose root is an ItemTreeView, to public
 * fields for eleven looked-up children plus the root. inflate builds the tree from
 * R.layout.node_numlist_block_item and passes the root to bind; bind can also be called on an
 * existing tree. bind checks each child for null in a fixed sequence and calls the private
 * constructor only after all of them pass. Otherwise it throws and names the first child it could
 * not find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class NodeNumlistBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final FrameLayout flCommentText;

  @NonNull
  public final FrameLayout flNum;

  /**
   * Comes from casting the root, not from a child lookup; it adds no further view.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView tvNodeRightCount;

  @NonNull
  public final TextView tvNum;

  /**
   * Private so that bind is the only way to build a binding, after its null checks.
   */
  private NodeNumlistBlockItemBinding(@NonNull ItemTreeView rootView, @NonNull ImageButton btnAdd,
      @NonNull View clickView, @NonNull TextView commentText,
      @NonNull ConstraintLayout contentView, @NonNull FrameLayout flCommentText,
      @NonNull FrameLayout flNum, @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull CustomRichEditText text,
      @NonNull TextView tvNodeRightCount, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.flCommentText = flCommentText;
    this.flNum = flNum;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.nestedScrollView = nestedScrollView;
    this.text = text;
    this.tvNodeRightCount = tvNodeRightCount;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeNumlistBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false yields a detached root with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeNumlistBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach forced to false gives the root layout params suited to
    // parent while keeping control over attaching.
    View root = inflater.inflate(R.layout.node_numlist_block_item, parent, false);
    if (attachToParent) {
      // addView runs only when attachToParent is true, so a caller asking to attach must pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeNumlistBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAdd;
      // Lookups search only below rootView and stop at the first null, so a tree missing both
      // btnAdd and tvNum reports btnAdd alone.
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
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      id = R.id.flNum;
      FrameLayout flNum = ViewBindings.findChildViewById(rootView, id);
      if (flNum == null) {
        break missingId;
      }

      // This cast cannot break out; a root of another type throws ClassCastException here, once
      // the first six lookups have succeeded.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // Reached only after all eleven lookups were non-null; rootView is cast again for the
      // private field.
      return new NodeNumlistBlockItemBinding((ItemTreeView) rootView, btnAdd, clickView, commentText,
          contentView, flCommentText, flNum, inlineRootView, line, nestedScrollView, text,
          tvNodeRightCount, tvNum);
    }
    // id holds whichever lookup failed, for example R.id.nestedScrollView when everything before
    // it was found, and getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
