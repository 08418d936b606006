/*
 * Binds the inflated page block item layout, rooted at an ItemTreeView, to fields for four
 * looked-up children plus the root. inflate creates the tree from R.layout.node_page_block_item
 * and hands the root to bind, which checks the children one after another. The private constructor
 * runs only when all four were found; otherwise bind throws with the missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class NodePageBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final CustomRichEditText contentText;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Assigned from a cast of the root in bind, so it is the same object as rootView.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final CustomRichTextView tvTitle;

  private NodePageBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull BlockIconView blockIcon, @NonNull CustomRichEditText contentText,
      @NonNull LinearLayout contentView, @NonNull ItemTreeView inlineRootView,
      @NonNull CustomRichTextView tvTitle) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.contentText = contentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodePageBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodePageBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root; attaching happens in the next step
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.node_page_block_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the one-argument overload
      // never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodePageBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.blockIcon;
      // This layout uses R.id.blockIcon, while the link page binding looks up R.id.block_icon; the
      // search covers only the descendants of rootView.
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.contentText;
      CustomRichEditText contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Not a lookup, so it never breaks out; a root that is not an ItemTreeView throws
      // ClassCastException here instead.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.tvTitle;
      CustomRichTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new NodePageBlockItemBinding((ItemTreeView) rootView, blockIcon, contentText,
          contentView, inlineRootView, tvTitle);
    }
    // For example, with blockIcon, contentText and contentView present but tvTitle absent, id is
    // R.id.tvTitle and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
