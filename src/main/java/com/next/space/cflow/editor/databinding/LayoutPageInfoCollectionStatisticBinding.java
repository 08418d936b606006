/*
 * Wraps the view tree of layout_page_info_collection_statistic in an object holding its
 * LinearLayout root, one ImageView and four TextViews, each found by id. inflate builds the tree
 * from the layout resource and hands the new root to bind. bind can also be called on a root the
 * caller already has. bind resolves all five children in one pass, so afterwards every public
 * field refers to a view and callers need no further lookups.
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

/**
 * Only bind creates instances, because the constructor is private. The fields are final, so a
 * binding keeps the views it found at bind time, even if the tree is rebuilt later.
 */
public final class LayoutPageInfoCollectionStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivContentHelp;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvPropertyCount;

  @NonNull
  public final TextView tvRecordsCount;

  @NonNull
  public final TextView tvViewCount;

  private LayoutPageInfoCollectionStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivContentHelp, @NonNull TextView tvFileCount,
      @NonNull TextView tvPropertyCount, @NonNull TextView tvRecordsCount,
      @NonNull TextView tvViewCount) {
    this.rootView = rootView;
    this.ivContentHelp = ivContentHelp;
    this.tvFileCount = tvFileCount;
    this.tvPropertyCount = tvPropertyCount;
    this.tvRecordsCount = tvRecordsCount;
    this.tvViewCount = tvViewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageInfoCollectionStatisticBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent-derived LayoutParams and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageInfoCollectionStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when the caller asked to attach, because LayoutInflater would
    // otherwise return the parent rather than the layout's own root, and bind needs that root. The
    // parent is still supplied so the root's layout attributes become LayoutParams suited to that
    // parent.
    View root = inflater.inflate(R.layout.layout_page_info_collection_statistic, parent, false);
    // parent must be non-null whenever attachToParent is true; otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageInfoCollectionStatisticBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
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

      id = R.id.tv_property_count;
      TextView tvPropertyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPropertyCount == null) {
        break missingId;
      }

      id = R.id.tv_records_count;
      TextView tvRecordsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordsCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout, and this is
      // checked only after all five children were found.
      return new LayoutPageInfoCollectionStatisticBinding((LinearLayout) rootView, ivContentHelp,
          tvFileCount, tvPropertyCount, tvRecordsCount, tvViewCount);
    }
    // For example, if tv_file_count is absent but iv_content_help is present, the block is left
    // with id still set to R.id.tv_file_count. The message then ends with a resource name of the
    // form package:id/tv_file_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
