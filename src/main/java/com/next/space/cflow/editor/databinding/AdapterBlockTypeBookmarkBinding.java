/*
 * Gives typed access to the adapter_block_type_bookmark layout, whose root is a
 * GroupBackgroundView, through seventeen public final fields covering a caption editor, texts,
 * images, three containers, menu icons and a state layout. Inflation always ends in bind, which
 * resolves sixteen children by id in alphabetical order of their ids and aborts on the first one
 * missing. The seventeenth field, indentView, is not looked up at all: bind reuses the root for
 * it, so indentView and getRoot() return the same object. The private constructor takes every
 * resolved view, so a binding exists only when all of them were present.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.round.XXFRoundLayout;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class AdapterBlockTypeBookmarkBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  /**
   * Caption editor, typed as the project's CustomRichEditText; a plain text view under the caption
   * id fails when bind assigns it.
   */
  @NonNull
  public final CustomRichEditText caption;

  @NonNull
  public final TextView commentText2;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView describe;

  @NonNull
  public final ConstraintLayout detail;

  /**
   * The detail_container child, typed as XXFRoundLinearLayout, which is separate from the detail
   * ConstraintLayout and found by its own id.
   */
  @NonNull
  public final XXFRoundLinearLayout detailContainer;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView emptyIconMore;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as BlockMenuMoreLayout, unlike emptyIconMore and stateIconMore, which are plain
   * ImageViews; a layout that puts an ImageView under icon_more fails at its assignment in bind.
   */
  @NonNull
  public final BlockMenuMoreLayout iconMore;

  /**
   * Same object as rootView, because bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final TextView link;

  @NonNull
  public final LinearLayout linkGroup;

  @NonNull
  public final XXFRoundLayout stateContainer;

  @NonNull
  public final ImageView stateIconMore;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView title;

  private AdapterBlockTypeBookmarkBinding(@NonNull GroupBackgroundView rootView,
      @NonNull CustomRichEditText caption, @NonNull TextView commentText2, @NonNull ImageView cover,
      @NonNull TextView describe, @NonNull ConstraintLayout detail,
      @NonNull XXFRoundLinearLayout detailContainer, @NonNull LinearLayout emptyContainer,
      @NonNull ImageView emptyIconMore, @NonNull ImageView icon, @NonNull BlockMenuMoreLayout iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull TextView link,
      @NonNull LinearLayout linkGroup, @NonNull XXFRoundLayout stateContainer,
      @NonNull ImageView stateIconMore, @NonNull XXFStateLayout stateLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.commentText2 = commentText2;
    this.cover = cover;
    this.describe = describe;
    this.detail = detail;
    this.detailContainer = detailContainer;
    this.emptyContainer = emptyContainer;
    this.emptyIconMore = emptyIconMore;
    this.icon = icon;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.link = link;
    this.linkGroup = linkGroup;
    this.stateContainer = stateContainer;
    this.stateIconMore = stateIconMore;
    this.stateLayout = stateLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    // Returns the root GroupBackgroundView, which is also the object held in indentView.
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root then has no container layout params
    // until the caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params for the root, but
    // attachment is done separately below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_block_type_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeBookmarkBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Ids are checked alphabetically: caption, commentText2, cover, describe, detail,
      // detail_container and so on up to title. If both cover and title are absent, the message
      // names cover, since the block is left at the first failure.
      id = R.id.caption;
      CustomRichEditText caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.commentText2;
      TextView commentText2 = ViewBindings.findChildViewById(rootView, id);
      if (commentText2 == null) {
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

      id = R.id.empty_icon_more;
      ImageView emptyIconMore = ViewBindings.findChildViewById(rootView, id);
      if (emptyIconMore == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_more;
      BlockMenuMoreLayout iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is cast and used as indentView, so this step
      // cannot report a missing id, and a root that is not a GroupBackgroundView fails here with a
      // ClassCastException.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      // Reassigning id before the lookup matters: without it, a missing link would be reported
      // under the previous id, icon_more.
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

      id = R.id.state_icon_more;
      ImageView stateIconMore = ViewBindings.findChildViewById(rootView, id);
      if (stateIconMore == null) {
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

      // All sixteen lookups succeeded; the root is cast once more for the rootView field, giving
      // the same object as indentView.
      return new AdapterBlockTypeBookmarkBinding((GroupBackgroundView) rootView, caption, commentText2,
          cover, describe, detail, detailContainer, emptyContainer, emptyIconMore, icon, iconMore,
          indentView, link, linkGroup, stateContainer, stateIconMore, stateLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from the id of the failed lookup, for example one ending in id/state_layout
    // when only that child is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
