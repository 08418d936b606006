/*
 * Gives typed access to the views of the node_toggle_list_block_item layout, including a triangle
 * image, its frame, and a CustomRichEditText named text. bind finds ten child views by id in a
 * fixed order and casts the root to ItemTreeView for both rootView and inlineRootView. It calls
 * the private constructor only when every lookup succeeds, so no field of an instance is null. The
 * inflate overloads create the view tree and then delegate to bind, so views found by inflating
 * and by binding an existing view follow the same rules.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public final class NodeToggleListBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final FrameLayout flCommentText;

  @NonNull
  public final FrameLayout flTriangle;

  /**
   * Filled by bind with the root view itself, not by an id lookup, so it equals getRoot().
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Private: bind is the only caller, and it passes each argument only after checking it for null.
   */
  private NodeToggleListBlockItemBinding(@NonNull ItemTreeView rootView, @NonNull ImageButton btnAdd,
      @NonNull TextView commentText, @NonNull ConstraintLayout contentView,
      @NonNull FrameLayout flCommentText, @NonNull FrameLayout flTriangle,
      @NonNull ItemTreeView inlineRootView, @NonNull ImageView ivTriangle, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull CustomRichEditText text,
      @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.commentText = commentText;
    this.contentView = contentView;
    this.flCommentText = flCommentText;
    this.flTriangle = flTriangle;
    this.inlineRootView = inlineRootView;
    this.ivTriangle = ivTriangle;
    this.line = line;
    this.nestedScrollView = nestedScrollView;
    this.text = text;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeToggleListBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeToggleListBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build layout params from it but still
    // return the layout's own root. bind needs that root, because it searches below it.
    View root = inflater.inflate(R.layout.node_toggle_list_block_item, parent, false);
    // addView is called on parent, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeToggleListBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order. Example: if every view up to flTriangle is found but
      // ivTriangle is missing, the break leaves id at R.id.ivTriangle.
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
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      id = R.id.flTriangle;
      FrameLayout flTriangle = ViewBindings.findChildViewById(rootView, id);
      if (flTriangle == null) {
        break missingId;
      }

      // Casting the root never triggers a break. A root that is not an ItemTreeView throws
      // ClassCastException here, before ivTriangle and the later views are checked.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.ivTriangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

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

      // The rich text editor of this layout has the id text, not editText as in the other node
      // layouts, so code shared between these bindings cannot read it under one field name.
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

      return new NodeToggleListBlockItemBinding((ItemTreeView) rootView, btnAdd, commentText,
          contentView, flCommentText, flTriangle, inlineRootView, ivTriangle, line, nestedScrollView,
          text, tvNodeRightCount);
    }
    // Turns the id of the first missing view into its resource name, so the NullPointerException
    // points to the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
