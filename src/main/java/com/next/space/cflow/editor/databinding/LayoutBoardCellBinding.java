/*
 * Binds the layout_board_cell layout, a rounded ConstraintLayout root holding fourteen required
 * children: two RecyclerViews, four plain Views, two image views, two containers, a rich text
 * view, a text view and a rich edit text. inflate creates the root and passes it to bind. bind
 * looks up each child by id in a fixed order and returns a holder only when all fourteen are
 * present; otherwise it throws, naming the first absent id. The holder keeps the views as final
 * fields, so one binding maps to one inflated cell for its whole lifetime.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class LayoutBoardCellBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  /**
   * bottomPadding, contentCoverEnd, contentCoverStart and contentWidthHolder are typed only as
   * View, so callers needing more must cast them.
   */
  @NonNull
  public final View bottomPadding;

  /**
   * contentCover and recyclerView are both RecyclerViews but are distinct children, with ids
   * content_cover and recycler_view; mixing them up compiles without complaint.
   */
  @NonNull
  public final RecyclerView contentCover;

  @NonNull
  public final View contentCoverEnd;

  @NonNull
  public final View contentCoverStart;

  @NonNull
  public final View contentWidthHolder;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ConstraintLayout coverContainer;

  @NonNull
  public final ImageView icVideoPlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomRichTextView subitemLabel;

  @NonNull
  public final TextView subitemParentLabel;

  /**
   * Typed as CustomRichEditText, unlike subitemLabel, which is a CustomRichTextView. A title view
   * of another type in the layout fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final CustomRichEditText title;

  @NonNull
  public final FrameLayout titleContainer;

  /**
   * Only bind calls this, and it has already null-checked every argument, so nothing is checked
   * again here.
   */
  private LayoutBoardCellBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull View bottomPadding,
      @NonNull RecyclerView contentCover, @NonNull View contentCoverEnd,
      @NonNull View contentCoverStart, @NonNull View contentWidthHolder, @NonNull ImageView cover,
      @NonNull ConstraintLayout coverContainer, @NonNull ImageView icVideoPlay,
      @NonNull RecyclerView recyclerView, @NonNull CustomRichTextView subitemLabel,
      @NonNull TextView subitemParentLabel, @NonNull CustomRichEditText title,
      @NonNull FrameLayout titleContainer) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.bottomPadding = bottomPadding;
    this.contentCover = contentCover;
    this.contentCoverEnd = contentCoverEnd;
    this.contentCoverStart = contentCoverStart;
    this.contentWidthHolder = contentWidthHolder;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.icVideoPlay = icVideoPlay;
    this.recyclerView = recyclerView;
    this.subitemLabel = subitemLabel;
    this.subitemParentLabel = subitemParentLabel;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through the addView below, so the root handed to bind is the inflated cell
    // itself in both cases.
    View root = inflater.inflate(R.layout.layout_board_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Fourteen lookups in declaration order; the first null ends the block. For example, if
    // everything is present except cover and ic_video_play, id is R.id.cover at the break and
    // ic_video_play is never looked up. Adding cover alone then exposes the next error.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.bottom_padding;
      View bottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (bottomPadding == null) {
        break missingId;
      }

      id = R.id.content_cover;
      RecyclerView contentCover = ViewBindings.findChildViewById(rootView, id);
      if (contentCover == null) {
        break missingId;
      }

      id = R.id.content_cover_end;
      View contentCoverEnd = ViewBindings.findChildViewById(rootView, id);
      if (contentCoverEnd == null) {
        break missingId;
      }

      id = R.id.content_cover_start;
      View contentCoverStart = ViewBindings.findChildViewById(rootView, id);
      if (contentCoverStart == null) {
        break missingId;
      }

      id = R.id.content_width_holder;
      View contentWidthHolder = ViewBindings.findChildViewById(rootView, id);
      if (contentWidthHolder == null) {
        break missingId;
      }

      // cover is resolved before cover_container even if it sits inside it; nesting doesn't
      // matter, because findChildViewById searches every level below the root.
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_container;
      ConstraintLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.ic_video_play;
      ImageView icVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (icVideoPlay == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subitem_label;
      CustomRichTextView subitemLabel = ViewBindings.findChildViewById(rootView, id);
      if (subitemLabel == null) {
        break missingId;
      }

      id = R.id.subitem_parent_label;
      TextView subitemParentLabel = ViewBindings.findChildViewById(rootView, id);
      if (subitemParentLabel == null) {
        break missingId;
      }

      id = R.id.title;
      CustomRichEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast to XXFRoundConstraintLayout only after all lookups succeed, so a wrong
      // root type surfaces only once every child has been found.
      return new LayoutBoardCellBinding((XXFRoundConstraintLayout) rootView, blockIcon,
          bottomPadding, contentCover, contentCoverEnd, contentCoverStart, contentWidthHolder, cover,
          coverContainer, icVideoPlay, recyclerView, subitemLabel, subitemParentLabel, title,
          titleContainer);
    }
    // Reached only through a break; the id left in id is the first one in the order above that had
    // no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
