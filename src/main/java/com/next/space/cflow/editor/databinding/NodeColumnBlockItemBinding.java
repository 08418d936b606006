/*
 * Binds the views of the column block item layout to typed fields; these include an add button, a
 * content container, an icon and two text views. inflate creates the layout and hands the root to
 * bind. bind finds each of the seven required children by id, casts the root to ItemTreeView and
 * then calls the private constructor. When a child is missing, bind throws with its resource name,
 * so returned bindings always have every field set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;

/**
 * Created only by bind, since the constructor is private.
 */
public final class NodeColumnBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final LinearLayout contentView;

  /**
   * The same object as rootView, taken from the root by a cast rather than found as a child.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Assigns views that bind has already checked; it does no checking itself.
   */
  private NodeColumnBlockItemBinding(@NonNull ItemTreeView rootView, @NonNull ImageButton btnAdd,
      @NonNull View clickView, @NonNull LinearLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull View line, @NonNull ImageView tabIcon,
      @NonNull TextView tvContent, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.tabIcon = tabIcon;
    this.tvContent = tvContent;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeColumnBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeColumnBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.node_column_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view is reported with the root already
    // attached.
    return bind(root);
  }

  @NonNull
  public static NodeColumnBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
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
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Requires the root to be an ItemTreeView; any other type throws ClassCastException here.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tabIcon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      // Runs only after every lookup has returned a view.
      return new NodeColumnBlockItemBinding((ItemTreeView) rootView, btnAdd, clickView, contentView,
          inlineRootView, line, tabIcon, tvContent, tvNodeRightCount);
    }
    // Produces the readable resource name of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
