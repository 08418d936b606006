/*
 * Binds the inflated quote text item layout, whose root is an ItemTreeView, to public fields for
 * eleven looked-up children plus the root. inflate builds the tree from
 * R.layout.node_quote_text_item and passes the root to bind, or callers bind a tree they already
 * hold. bind checks each child in a fixed order, and only when all are present does it call the
 * private constructor. Otherwise it throws and names the first child it could not find.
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

public final class NodeQuoteTextItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final View blockIcon;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CustomRichEditText editText;

  @NonNull
  public final FrameLayout flBlockIcon;

  @NonNull
  public final FrameLayout flCommentText;

  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Private so that only bind, after its null checks, can create a binding.
   */
  private NodeQuoteTextItemBinding(@NonNull ItemTreeView rootView, @NonNull View blockIcon,
      @NonNull ImageButton btnAdd, @NonNull View clickView, @NonNull TextView commentText,
      @NonNull ConstraintLayout contentView, @NonNull CustomRichEditText editText,
      @NonNull FrameLayout flBlockIcon, @NonNull FrameLayout flCommentText,
      @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.editText = editText;
    this.flBlockIcon = flBlockIcon;
    this.flCommentText = flCommentText;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.nestedScrollView = nestedScrollView;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeQuoteTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeQuoteTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to give the root fitting layout params; attaching is left to
    // the addView below.
    View root = inflater.inflate(R.layout.node_quote_text_item, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeQuoteTextItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.blockIcon;
      // Children are searched below rootView in this order and the first null stops the sequence,
      // so a tree missing both blockIcon and line reports only blockIcon.
      View blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.btnAdd;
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

      id = R.id.editText;
      CustomRichEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.flBlockIcon;
      FrameLayout flBlockIcon = ViewBindings.findChildViewById(rootView, id);
      if (flBlockIcon == null) {
        break missingId;
      }

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      // This cast cannot break out; a root of another type throws ClassCastException here, after
      // the first eight lookups succeeded.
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

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      // Reached only once all eleven lookups were non-null; the root is cast again for the private
      // rootView field.
      return new NodeQuoteTextItemBinding((ItemTreeView) rootView, blockIcon, btnAdd, clickView,
          commentText, contentView, editText, flBlockIcon, flCommentText, inlineRootView, line,
          nestedScrollView, tvNodeRightCount);
    }
    // id is left on the failing lookup, for example R.id.flBlockIcon when everything before it was
    // found, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
