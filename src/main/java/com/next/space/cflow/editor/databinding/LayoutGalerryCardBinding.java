/*
 * Binds the gallery card layout, whose root is an XXFRoundConstraintLayout holding two
 * RecyclerViews, a cover image and its container, three plain Views, a video play icon, and
 * rich-text and plain labels. inflate creates the tree and delegates to bind, which resolves
 * eleven children by id in declaration order and only then builds the binding. A missing child
 * stops the chain at once and is reported by resource name as a NullPointerException, so every
 * public field of a returned binding is non-null. A root that is not an XXFRoundConstraintLayout
 * passes the lookups but then fails the cast.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class LayoutGalerryCardBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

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

  @NonNull
  public final CustomRichTextView title;

  /**
   * Parameters arrive in the same order bind resolves them; the constructor only stores them.
   */
  private LayoutGalerryCardBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull RecyclerView contentCover, @NonNull View contentCoverEnd,
      @NonNull View contentCoverStart, @NonNull View contentWidthHolder, @NonNull ImageView cover,
      @NonNull ConstraintLayout coverContainer, @NonNull ImageView icVideoPlay,
      @NonNull RecyclerView recyclerView, @NonNull CustomRichTextView subitemLabel,
      @NonNull TextView subitemParentLabel, @NonNull CustomRichTextView title) {
    this.rootView = rootView;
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
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalerryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalerryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false gives the root the parent's layout params.
    // addView below then attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_galerry_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalerryCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    // Each step stores the id before looking it up, so whichever lookup returns null leaves its
    // own id behind for the message. For example, if cover_container is absent, the six earlier
    // children were found and the message names cover_container.
    missingId: {
      id = R.id.content_cover;
      // findChildViewById returns the match typed to the declared variable. A child whose id
      // matches but whose class does not would throw ClassCastException on this assignment rather
      // than take the missing-id path.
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

      // title is the last lookup; reaching the return below means all eleven ids resolved.
      id = R.id.title;
      CustomRichTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutGalerryCardBinding((XXFRoundConstraintLayout) rootView, contentCover,
          contentCoverEnd, contentCoverStart, contentWidthHolder, cover, coverContainer, icVideoPlay,
          recyclerView, subitemLabel, subitemParentLabel, title);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
