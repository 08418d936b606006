/*
 * Binds the bookmark block layout, whose root is a GroupBackgroundView, to typed references for
 * its caption, its cover and icon images, its title, description and link text, and its detail,
 * empty-state and state containers. inflate produces the view tree and hands it to bind. bind
 * looks up thirteen child views by ID in a fixed order and builds the binding only when every one
 * is found; otherwise it throws with the first missing ID. The root is exposed twice, through
 * getRoot and as indentView.
 */
package com.next.space.cflow.message.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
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

import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.next.space.cflow.message.R;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.round.XXFRoundLayout;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class MessageLayoutBlockBookmarkBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final CustomRichTextView caption;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView describe;

  @NonNull
  public final ConstraintLayout detail;

  @NonNull
  public final XXFRoundLinearLayout detailContainer;

  @NonNull
  public final XXFRoundLayout emptyContainer;

  @NonNull
  public final ImageView emptyIconMore;

  @NonNull
  public final ImageView icon;

  /**
   * This is not a child view. bind assigns the root itself here, so indentView and getRoot()
   * return the same object, and anything set on one is set on the other.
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
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView title;

  /**
   * The only call is in bind, after every lookup has succeeded, so none of the public fields is
   * left null.
   */
  private MessageLayoutBlockBookmarkBinding(@NonNull GroupBackgroundView rootView,
      @NonNull CustomRichTextView caption, @NonNull ImageView cover, @NonNull TextView describe,
      @NonNull ConstraintLayout detail, @NonNull XXFRoundLinearLayout detailContainer,
      @NonNull XXFRoundLayout emptyContainer, @NonNull ImageView emptyIconMore,
      @NonNull ImageView icon, @NonNull GroupBackgroundView indentView, @NonNull TextView link,
      @NonNull LinearLayout linkGroup, @NonNull XXFRoundLayout stateContainer,
      @NonNull XXFStateLayout stateLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.cover = cover;
    this.describe = describe;
    this.detail = detail;
    this.detailContainer = detailContainer;
    this.emptyContainer = emptyContainer;
    this.emptyIconMore = emptyIconMore;
    this.icon = icon;
    this.indentView = indentView;
    this.link = link;
    this.linkGroup = linkGroup;
    this.stateContainer = stateContainer;
    this.stateLayout = stateLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBlockBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBlockBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflated root, not the parent, is returned and passed to
    // bind. When attachToParent is true, the root is added afterwards at the end of the parent's
    // children.
    View root = inflater.inflate(R.layout.message_layout_block_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBlockBookmarkBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every search, so on any break it holds the failing view's ID. The
    // order is caption, cover, describe, detail, detail_container, empty_container,
    // empty_icon_more, icon, link, link_group, state_container, state_layout, title. A layout
    // missing both cover and title reports only cover.
    missingId: {
      id = R.id.caption;
      CustomRichTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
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
      XXFRoundLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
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

      // This value is taken from the root by cast rather than by lookup, so it can never raise the
      // missing-ID exception. It throws ClassCastException if the root is not a
      // GroupBackgroundView, and it leaves id untouched between the icon and link lookups.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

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

      // Argument order must match the constructor's parameter list. Several neighbours share a
      // type: cover, emptyIconMore and icon are ImageView; describe, link and title are TextView;
      // emptyContainer and stateContainer are XXFRoundLayout. A swap among them would still
      // compile and store the wrong views.
      return new MessageLayoutBlockBookmarkBinding((GroupBackgroundView) rootView, caption, cover,
          describe, detail, detailContainer, emptyContainer, emptyIconMore, icon, indentView, link,
          linkGroup, stateContainer, stateLayout, title);
    }
    // This is reached only through a break out of the block above. It throws rather than returning
    // null, so callers never get a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
