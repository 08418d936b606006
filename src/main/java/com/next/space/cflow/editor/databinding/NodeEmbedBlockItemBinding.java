/*
 * Binds the views of the node_embed_block_item layout to typed final fields, so callers reach each
 * child without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass an existing root view to bind directly. bind looks up
 * each required child by ID in a fixed order. The first child it cannot find aborts construction
 * with a NullPointerException naming that ID. The root must be an ItemTreeView, because it is cast
 * to that type and exposed both through getRoot and as inlineRootView.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.arch.widget.LimitSizeLayout;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.round.XXFRoundConstraintLayout;
import com.zenrorel.view.round.XXFRoundTextView;

import wendu.dsbridge.DWebView;

public final class NodeEmbedBlockItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind passes the same object as
   * inlineRootView.
   */
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final CustomRichEditText caption;

  @NonNull
  public final XXFRoundTextView commentText;

  @NonNull
  public final TextView commentText2;

  @NonNull
  public final XXFRoundConstraintLayout contentView;

  @NonNull
  public final LinearLayout emptyContainer;

  /**
   * Not looked up by ID: bind fills it with the root view itself, cast to ItemTreeView, so it
   * always equals getRoot().
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final LimitSizeLayout limitSizeContainer;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final DWebView webView;

  /**
   * Private, so instances come only from bind, which has already checked that every looked-up view
   * is non-null.
   */
  private NodeEmbedBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull CustomRichEditText caption, @NonNull XXFRoundTextView commentText,
      @NonNull TextView commentText2, @NonNull XXFRoundConstraintLayout contentView,
      @NonNull LinearLayout emptyContainer, @NonNull ItemTreeView inlineRootView,
      @NonNull LimitSizeLayout limitSizeContainer, @NonNull XXFStateLayout stateLayout,
      @NonNull TextView tvEmpty, @NonNull DWebView webView) {
    this.rootView = rootView;
    this.caption = caption;
    this.commentText = commentText;
    this.commentText2 = commentText2;
    this.contentView = contentView;
    this.emptyContainer = emptyContainer;
    this.inlineRootView = inlineRootView;
    this.limitSizeContainer = limitSizeContainer;
    this.stateLayout = stateLayout;
    this.tvEmpty = tvEmpty;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeEmbedBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeEmbedBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is wanted, so parent only supplies
    // layout params and the view is added by hand below. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.node_embed_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeEmbedBlockItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labelled block: each failed lookup breaks out of it to the throw below and skips
    // construction, so only a complete set of views reaches the return.
    missingId: {
      id = R.id.caption;
      // findChildViewById searches the root's descendants rather than the root itself, and yields
      // null when no view carries the ID.
      CustomRichEditText caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.commentText;
      XXFRoundTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.commentText2;
      TextView commentText2 = ViewBindings.findChildViewById(rootView, id);
      if (commentText2 == null) {
        break missingId;
      }

      id = R.id.contentView;
      XXFRoundConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      // Needs no lookup and cannot hit the missing-view path; a root that is not an ItemTreeView
      // throws ClassCastException here instead.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.limit_size_container;
      LimitSizeLayout limitSizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (limitSizeContainer == null) {
        break missingId;
      }

      id = R.id.state_layout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.webView;
      DWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new NodeEmbedBlockItemBinding((ItemTreeView) rootView, caption, commentText,
          commentText2, contentView, emptyContainer, inlineRootView, limitSizeContainer,
          stateLayout, tvEmpty, webView);
    }
    // Example: if caption and commentText are found but commentText2 is absent, id still holds
    // R.id.commentText2, so its full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
