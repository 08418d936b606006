/*
 * Holds the child views of node_bookmark_block_item with its ItemTreeView root. Fifteen children
 * are found by ID lookup, and a sixteenth field, inlineRootView, is the root itself. bind runs the
 * lookups in the fields' alphabetical order, from caption through title, and stops with a
 * NullPointerException naming the first ID it cannot find. inflate builds the tree detached,
 * attaches it to the parent only when asked, then delegates to bind. The resulting holder never
 * changes, and all of its fields are non-null.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.round.XXFRoundConstraintLayout;
import com.zenrorel.view.round.XXFRoundLayout;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class NodeBookmarkBlockItemBinding implements ViewBinding {
  /**
   * Root of the bound tree, of class ItemTreeView. bind casts it first when setting
   * inlineRootView, right after the icon lookup. A root of another class therefore still lets a
   * missing caption through icon view be reported as missing, but fails with ClassCastException
   * before link through title are checked.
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
  public final ImageView cover;

  @NonNull
  public final TextView describe;

  @NonNull
  public final ConstraintLayout detail;

  @NonNull
  public final XXFRoundLinearLayout detailContainer;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView icon;

  /**
   * The same object as rootView; bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final TextView link;

  @NonNull
  public final LinearLayout linkGroup;

  @NonNull
  public final XXFRoundLayout stateContainer;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView title;

  /**
   * Only stores the references. Every null check and cast happens in bind before this constructor
   * runs.
   */
  private NodeBookmarkBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull CustomRichEditText caption, @NonNull XXFRoundTextView commentText,
      @NonNull TextView commentText2, @NonNull XXFRoundConstraintLayout contentView,
      @NonNull ImageView cover, @NonNull TextView describe, @NonNull ConstraintLayout detail,
      @NonNull XXFRoundLinearLayout detailContainer, @NonNull LinearLayout emptyContainer,
      @NonNull ImageView icon, @NonNull ItemTreeView inlineRootView, @NonNull TextView link,
      @NonNull LinearLayout linkGroup, @NonNull XXFRoundLayout stateContainer,
      @NonNull XXFStateLayout stateLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.commentText = commentText;
    this.commentText2 = commentText2;
    this.contentView = contentView;
    this.cover = cover;
    this.describe = describe;
    this.detail = detail;
    this.detailContainer = detailContainer;
    this.emptyContainer = emptyContainer;
    this.icon = icon;
    this.inlineRootView = inlineRootView;
    this.link = link;
    this.linkGroup = linkGroup;
    this.stateContainer = stateContainer;
    this.stateLayout = stateLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeBookmarkBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @SuppressLint("InflateParams")
  @NonNull
  public static NodeBookmarkBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. If it were, it would return the parent instead of the
    // item root, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.node_bookmark_block_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeBookmarkBlockItemBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current required lookup. Any break out of the labelled block leaves it
    // pointing at the view that was not found.
    int id;
    missingId: {
      id = R.id.caption;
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

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.describe;
      TextView describe = ViewBindings.findChildViewById(rootView, id);
      if (describe == null) {
        break missingId;
      }

      id = R.id.detail;
      ConstraintLayout detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.detail_container;
      XXFRoundLinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast instead of looked up, and id is left unchanged, so a later failure still
      // reports a child ID rather than the root's.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.link_group;
      LinearLayout linkGroup = ViewBindings.findChildViewById(rootView, id);
      if (linkGroup == null) {
        break missingId;
      }

      id = R.id.state_container;
      XXFRoundLayout stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.state_layout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is cast again for the rootView
      // field, so both fields refer to the same view.
      return new NodeBookmarkBlockItemBinding((ItemTreeView) rootView, caption, commentText,
          commentText2, contentView, cover, describe, detail, detailContainer, emptyContainer, icon,
          inlineRootView, link, linkGroup, stateContainer, stateLayout, title);
    }
    // Only a break reaches this line. For example, if state_layout and title are both missing, id
    // still holds state_layout, because title was never looked up, and the message names
    // state_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
