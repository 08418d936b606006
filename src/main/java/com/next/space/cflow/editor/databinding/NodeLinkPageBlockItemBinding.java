/*
 * Binds one inflated link page block item, rooted at an ItemTreeView, to fields for its three
 * looked-up children. inflate creates the tree from R.layout.node_link_page_block_item and
 * forwards the root to bind, which checks each child in turn before calling the private
 * constructor. A binding object is only built once every child has been found.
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

public final class NodeLinkPageBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Filled by casting the root rather than by a lookup, so it is the same object as rootView and
   * getRoot.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final CustomRichTextView text;

  private NodeLinkPageBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull BlockIconView blockIcon, @NonNull LinearLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull CustomRichTextView text) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.text = text;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeLinkPageBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeLinkPageBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is attached by the addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.node_link_page_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeLinkPageBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.block_icon;
      // This layout's icon is found under R.id.block_icon; if it is absent, bind reports that id
      // and checks neither contentView nor text.
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Cannot break out; a root that is not an ItemTreeView throws ClassCastException here, after
      // block_icon and contentView were found.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.text;
      CustomRichTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new NodeLinkPageBlockItemBinding((ItemTreeView) rootView, blockIcon, contentView,
          inlineRootView, text);
    }
    // For example, a tree with block_icon and contentView but no text reaches here with id equal
    // to R.id.text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
