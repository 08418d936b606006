/*
 * Gives typed access to the views of the node_sync_container_block_item layout. bind finds five
 * child views by id in a fixed order and uses the root view itself, cast to ItemTreeView, as
 * inlineRootView. The constructor runs only after all lookups succeed, so every field of an
 * instance is non-null. The inflate overloads only build the view tree and pass it to bind.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;

public final class NodeSyncContainerBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final TextView contentView;

  /**
   * The root view itself, assigned in bind without any lookup, so it is the same object returned
   * by getRoot().
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvNodeRightCount;

  private NodeSyncContainerBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull ImageButton btnAdd, @NonNull View clickView, @NonNull TextView contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeSyncContainerBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeSyncContainerBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attachment happens separately, so bind
    // always receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.node_sync_container_block_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeSyncContainerBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    missingId: {
      // Example of the order: if btnAdd and clickView are found but contentView is not, id is left
      // at R.id.contentView when the block is left.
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

      id = R.id.contentView;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // A cast, not a lookup, so it never breaks out of the block. A root of another type throws
      // ClassCastException before line and tvNodeRightCount are looked up.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      return new NodeSyncContainerBlockItemBinding((ItemTreeView) rootView, btnAdd, clickView,
          contentView, inlineRootView, line, tvNodeRightCount);
    }
    // Reached only through a break. The id is turned into its resource name so the
    // NullPointerException says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
