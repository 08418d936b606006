/*
 * Binds the inflated simple table item layout, rooted at an ItemTreeView, to fields for four
 * looked-up children plus the root. inflate creates the tree from R.layout.node_simple_table_item
 * and forwards the root to bind, which checks each child in order. The private constructor is
 * called only once all four are found; otherwise bind throws, naming the missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;

public final class NodeSimpleTableItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Taken by casting the root in bind, so it is the same ItemTreeView as rootView.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextView tvSimpleTitle;

  private NodeSimpleTableItemBinding(@NonNull ItemTreeView rootView,
      @NonNull TextView commentText, @NonNull LinearLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull ImageView tabIcon,
      @NonNull TextView tvSimpleTitle) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.tabIcon = tabIcon;
    this.tvSimpleTitle = tvSimpleTitle;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeSimpleTableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeSimpleTableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params for the root; attaching is deferred to addView and happens
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.node_simple_table_item, parent, false);
    if (attachToParent) {
      // A caller passing true must also pass a non-null parent; the one-argument overload always
      // passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeSimpleTableItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.commentText;
      // The search covers only descendants of rootView; if commentText is absent, bind reports it
      // and never checks the remaining three.
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // This cast never breaks out; a root that is not an ItemTreeView throws ClassCastException
      // here, after commentText and contentView were found.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.tabIcon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tvSimpleTitle;
      TextView tvSimpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleTitle == null) {
        break missingId;
      }

      return new NodeSimpleTableItemBinding((ItemTreeView) rootView, commentText, contentView,
          inlineRootView, tabIcon, tvSimpleTitle);
    }
    // For example, if only tvSimpleTitle is missing, id is R.id.tvSimpleTitle and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
