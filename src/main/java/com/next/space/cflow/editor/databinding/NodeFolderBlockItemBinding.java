/*
 * Maps the child views of node_folder_block_item onto typed final fields. Inflation through either
 * inflate overload ends in bind, and bind can also be called on a root inflated elsewhere. Each
 * child is found by ID in a fixed order, and the first absent one stops construction with a
 * NullPointerException naming it.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class NodeFolderBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Same object as the root view; bind sets it by casting, with no ID lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final CustomRichTextView tvName;

  @NonNull
  public final TextView tvSize;

  /**
   * Only bind constructs instances, after all four looked-up views have been found.
   */
  private NodeFolderBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull BlockIconView blockIcon, @NonNull ConstraintLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull CustomRichTextView tvName,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeFolderBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeFolderBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but never lets the inflater attach. Attaching is done
    // with addView when requested, so parent must then be non-null.
    View root = inflater.inflate(R.layout.node_folder_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeFolderBlockItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor and reports the ID held in id.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // A root that is not an ItemTreeView fails here with ClassCastException, before the
      // remaining lookups run.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.tv_name;
      CustomRichTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new NodeFolderBlockItemBinding((ItemTreeView) rootView, blockIcon, contentView,
          inlineRootView, tvName, tvSize);
    }
    // Example: with block_icon and contentView present but tv_name missing, id is R.id.tv_name,
    // and getResourceName turns it into the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
