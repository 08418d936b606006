/*
 * Gives typed access to the views of the node_template_block_item layout. bind looks up six child
 * views by id in a fixed order, stopping at the first one it cannot find. It casts the root to
 * ItemTreeView for both rootView and inlineRootView. Only after every lookup succeeds does it call
 * the private constructor, so an instance never holds a null view. The inflate overloads only
 * create the tree and then delegate to bind.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;

public final class NodeTemplateBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Set to the root view by bind rather than found by id, so it is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final TextView tvNodeRightCount;

  private NodeTemplateBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull ImageButton btnAdd, @NonNull TextView commentText,
      @NonNull LinearLayout contentView, @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull AppCompatTextView title, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.commentText = commentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.title = title;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeTemplateBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeTemplateBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout params. Passing false keeps
    // the returned view the layout's root, which bind needs; adding it to the parent is a separate
    // step.
    View root = inflater.inflate(R.layout.node_template_block_item, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeTemplateBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    missingId: {
      // Example: if btnAdd, commentText and contentView are found but line is not, id stays
      // R.id.line, and that name ends up in the exception.
      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Casting the root cannot cause a break. A root that is not an ItemTreeView throws
      // ClassCastException here, before line, title and tvNodeRightCount are looked up.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      return new NodeTemplateBlockItemBinding((ItemTreeView) rootView, btnAdd, commentText,
          contentView, inlineRootView, line, title, tvNodeRightCount);
    }
    // Converts the last id tried into its package:type/entry name for the error message. Any path
    // that reaches here has a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
