/*
 * Gives typed handles to the child views of node_file_block_item, held in final fields set by the
 * private constructor. A caller gets an instance either by inflating through inflate, which
 * delegates to bind, or by calling bind on an already inflated root. bind resolves each child by
 * ID in turn and throws a NullPointerException naming the first missing one, so a returned binding
 * never holds a null view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class NodeFileBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final XXFRoundConstraintLayout contentView;

  @NonNull
  public final CustomRichEditText editText;

  /**
   * Refers to the root itself, assigned in bind by a cast rather than an ID lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  /**
   * Reached only from bind, once all six looked-up views are known to be non-null.
   */
  private NodeFileBlockItemBinding(@NonNull ItemTreeView rootView, @NonNull TextView commentText,
      @NonNull XXFRoundConstraintLayout contentView, @NonNull CustomRichEditText editText,
      @NonNull ItemTreeView inlineRootView, @NonNull ImageView ivIcon, @NonNull TextView tvName,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.editText = editText;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeFileBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeFileBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params. When attachToParent is true, the
    // root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.node_file_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeFileBlockItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block, leaving id set to the ID that was
    // missing.
    missingId: {
      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      XXFRoundConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.editText;
      CustomRichEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Cannot fail as a lookup; a root that is not an ItemTreeView throws ClassCastException at
      // this cast.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new NodeFileBlockItemBinding((ItemTreeView) rootView, commentText, contentView,
          editText, inlineRootView, ivIcon, tvName, tvSize);
    }
    // Example: if editText is absent, the two earlier lookups pass, id is R.id.editText, and its
    // full resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
