/*
 * Provides typed access to the child views of node_h_title_block_item through final fields set
 * once in the private constructor. Either inflate overload inflates the layout and hands the root
 * to bind, which can also be called directly on an existing root. bind looks up each child by ID
 * in order. If any child is absent, it throws a NullPointerException naming the first missing ID
 * instead of returning a partial binding. The root must be an ItemTreeView and doubles as
 * inlineRootView.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class NodeHTitleBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Points at the root itself; bind fills it by cast, not by ID.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Only bind reaches this constructor, and only when all six lookups succeeded.
   */
  private NodeHTitleBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull ImageButton btnAdd, @NonNull TextView commentText,
      @NonNull LinearLayout contentView, @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull CustomRichEditText text, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.commentText = commentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.text = text;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeHTitleBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root gets no container layout params and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeHTitleBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the parent only supplies layout params here. The root is
    // added below only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.node_h_title_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeHTitleBlockItemBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the throw with id naming it, so the return inside runs only
    // when every lookup succeeded.
    missingId: {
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

      // Does no lookup and cannot trigger the missing-view error; a root of another type throws
      // ClassCastException instead.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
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

      return new NodeHTitleBlockItemBinding((ItemTreeView) rootView, btnAdd, commentText,
          contentView, inlineRootView, line, text, tvNodeRightCount);
    }
    // Example: if btnAdd, commentText, contentView and line resolve but text does not, id is
    // R.id.text and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
