/*
 * Wraps the board column header layout, whose ConstraintLayout root holds six required child views
 * that are exposed as final fields. Both inflate overloads build the view tree and pass it to
 * bind. bind is the only caller of the private constructor, so an instance exists only after every
 * child lookup has succeeded. The lookups run in a fixed order and stop at the first view that is
 * absent, which is then named in a NullPointerException.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class LayoutBoardColumnHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconAdd;

  @NonNull
  public final AppCompatImageView iconOption;

  @NonNull
  public final Barrier rightBarrier;

  @NonNull
  public final LinearLayout rightMenus;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final XXFRoundTextView tvTag;

  private LayoutBoardColumnHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconAdd, @NonNull AppCompatImageView iconOption,
      @NonNull Barrier rightBarrier, @NonNull LinearLayout rightMenus, @NonNull TextView tvCount,
      @NonNull XXFRoundTextView tvTag) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.iconOption = iconOption;
    this.rightBarrier = rightBarrier;
    this.rightMenus = rightMenus;
    this.tvCount = tvCount;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardColumnHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root produce no layout params until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardColumnHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToParent false, because with true it would return
    // the parent instead of the layout root that bind needs. The parent is still passed so its
    // layout params are applied to the root. The addView below does the attaching, so it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_board_column_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardColumnHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id holding the view that was
    // not found. For example, with icon_add present but icon_option absent, id is
    // R.id.icon_option.
    missingId: {
      id = R.id.icon_add;
      AppCompatImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.icon_option;
      AppCompatImageView iconOption = ViewBindings.findChildViewById(rootView, id);
      if (iconOption == null) {
        break missingId;
      }

      id = R.id.right_barrier;
      Barrier rightBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rightBarrier == null) {
        break missingId;
      }

      id = R.id.right_menus;
      LinearLayout rightMenus = ViewBindings.findChildViewById(rootView, id);
      if (rightMenus == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      XXFRoundTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new LayoutBoardColumnHeaderBinding((ConstraintLayout) rootView, iconAdd, iconOption,
          rightBarrier, rightMenus, tvCount, tvTag);
    }
    // This line is reached only through a break. getResourceName turns the int ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
