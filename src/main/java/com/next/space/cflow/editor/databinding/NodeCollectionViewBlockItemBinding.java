/*
 * Binds the views of the collection-view block item layout, namely two icons, a title, a comment
 * text and a content container, to typed fields. inflate builds the layout and passes the root to
 * bind. bind finds the five required children by id and then builds the binding through the
 * private constructor. A missing child stops bind with an exception naming it, so a binding is
 * never only partly filled.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;

/**
 * Only bind creates instances; the constructor is private.
 */
public final class NodeCollectionViewBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Points to the same object as rootView, obtained by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  /**
   * Typed as AppCompatImageView, unlike tabIcon, which is a plain ImageView.
   */
  @NonNull
  public final AppCompatImageView refTableIcon;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextView tvTableTitle;

  private NodeCollectionViewBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull TextView commentText, @NonNull LinearLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull AppCompatImageView refTableIcon,
      @NonNull ImageView tabIcon, @NonNull TextView tvTableTitle) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.refTableIcon = refTableIcon;
    this.tabIcon = tabIcon;
    this.tvTableTitle = tvTableTitle;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeCollectionViewBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeCollectionViewBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.node_collection_view_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeCollectionViewBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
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

      // A root that is not an ItemTreeView fails here with ClassCastException rather than the
      // missing-view error.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.refTableIcon;
      AppCompatImageView refTableIcon = ViewBindings.findChildViewById(rootView, id);
      if (refTableIcon == null) {
        break missingId;
      }

      id = R.id.tabIcon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tvTableTitle;
      TextView tvTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTableTitle == null) {
        break missingId;
      }

      return new NodeCollectionViewBlockItemBinding((ItemTreeView) rootView, commentText, contentView,
          inlineRootView, refTableIcon, tabIcon, tvTableTitle);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
