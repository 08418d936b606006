/*
 * Binds layout_page_info_content_statistic: it inflates or accepts a LinearLayout root, then looks
 * up by id a nested LinearLayout, an ImageView and three TextViews. It stores them in final public
 * fields. Both inflate overloads end in bind, which is the one place where lookups and the
 * missing-view check happen. A returned binding therefore always has all five children set.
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

import com.next.space.cflow.editor.R;

public final class LayoutPageInfoContentStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout. If the view with id item_word_count exists but is another type, the
   * assignment in bind throws a ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final LinearLayout itemWordCount;

  @NonNull
  public final ImageView ivContentHelp;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvSubPageCount;

  @NonNull
  public final TextView tvWordCount;

  private LayoutPageInfoContentStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemWordCount, @NonNull ImageView ivContentHelp,
      @NonNull TextView tvFileCount, @NonNull TextView tvSubPageCount,
      @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.itemWordCount = itemWordCount;
    this.ivContentHelp = ivContentHelp;
    this.tvFileCount = tvFileCount;
    this.tvSubPageCount = tvSubPageCount;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageInfoContentStatisticBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no LayoutParams from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageInfoContentStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to LayoutInflater, because passing true would make inflate
    // return the parent instead of this layout's root. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.layout_page_info_content_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageInfoContentStatisticBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run in field order, with item_word_count first. When several views are missing, the
    // exception names the earliest in this sequence, and the later ones are not checked.
    missingId: {
      id = R.id.item_word_count;
      LinearLayout itemWordCount = ViewBindings.findChildViewById(rootView, id);
      if (itemWordCount == null) {
        break missingId;
      }

      id = R.id.iv_content_help;
      ImageView ivContentHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivContentHelp == null) {
        break missingId;
      }

      id = R.id.tv_file_count;
      TextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tv_sub_page_count;
      TextView tvSubPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPageCount == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Three of them are TextViews,
      // so swapping two would still compile but bind the wrong views.
      return new LayoutPageInfoContentStatisticBinding((LinearLayout) rootView, itemWordCount,
          ivContentHelp, tvFileCount, tvSubPageCount, tvWordCount);
    }
    // getResourceName throws Resources.NotFoundException instead if id is not a resource known to
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
