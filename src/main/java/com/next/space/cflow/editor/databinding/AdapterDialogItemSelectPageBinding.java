/*
 * Binds the adapter_dialog_item_select_page layout, whose rounded constraint-layout root holds
 * nine required child views, including a row of page-path text views. inflate builds the tree and
 * passes its root to bind. bind resolves the children by id in order and throws naming the first
 * one missing. The root is exposed twice, through getRoot() and the itemView field, and both point
 * at the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class AdapterDialogItemSelectPageBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final FrameLayout flEmoji;

  /**
   * Not looked up by id: bind assigns the root view itself here, so itemView and getRoot() return
   * the same instance and this field can never be reported missing.
   */
  @NonNull
  public final XXFRoundConstraintLayout itemView;

  @NonNull
  public final LinearLayout pagePathLayout;

  @NonNull
  public final TextView tvPageEnd;

  @NonNull
  public final TextView tvPageMiddle;

  @NonNull
  public final TextView tvPageName;

  @NonNull
  public final TextView tvPageRoot;

  private AdapterDialogItemSelectPageBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull Space bottomSpace, @NonNull TextView contentTv,
      @NonNull FrameLayout flEmoji, @NonNull XXFRoundConstraintLayout itemView,
      @NonNull LinearLayout pagePathLayout, @NonNull TextView tvPageEnd,
      @NonNull TextView tvPageMiddle, @NonNull TextView tvPageName, @NonNull TextView tvPageRoot) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.bottomSpace = bottomSpace;
    this.contentTv = contentTv;
    this.flEmoji = flEmoji;
    this.itemView = itemView;
    this.pagePathLayout = pagePathLayout;
    this.tvPageEnd = tvPageEnd;
    this.tvPageMiddle = tvPageMiddle;
    this.tvPageName = tvPageName;
    this.tvPageRoot = tvPageRoot;
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDialogItemSelectPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDialogItemSelectPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching is done manually below, so attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.adapter_dialog_item_select_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDialogItemSelectPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A break jumps past the return to the throw with id set to the failed lookup; e.g. if flEmoji
    // is absent, the message names R.id.flEmoji and the page-path views are never searched.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.flEmoji;
      FrameLayout flEmoji = ViewBindings.findChildViewById(rootView, id);
      if (flEmoji == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not an XXFRoundConstraintLayout throws
      // ClassCastException here even when pagePathLayout and the text views below would be
      // missing.
      XXFRoundConstraintLayout itemView = (XXFRoundConstraintLayout) rootView;

      id = R.id.pagePathLayout;
      LinearLayout pagePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagePathLayout == null) {
        break missingId;
      }

      id = R.id.tvPageEnd;
      TextView tvPageEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPageEnd == null) {
        break missingId;
      }

      id = R.id.tvPageMiddle;
      TextView tvPageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageMiddle == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      // tvPageRoot is the last check; passing it means all nine looked-up children are non-null.
      id = R.id.tvPageRoot;
      TextView tvPageRoot = ViewBindings.findChildViewById(rootView, id);
      if (tvPageRoot == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object already held as
      // itemView.
      return new AdapterDialogItemSelectPageBinding((XXFRoundConstraintLayout) rootView, blockIcon,
          bottomSpace, contentTv, flEmoji, itemView, pagePathLayout, tvPageEnd, tvPageMiddle,
          tvPageName, tvPageRoot);
    }
    // The reported name comes from the resources of the root's context, so an unknown id throws
    // Resources.NotFoundException rather than the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
