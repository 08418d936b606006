/*
 * Binds layout_page_info_share_statistic, whose LinearLayout root holds twenty views that bind
 * resolves by id. They are two LinearLayouts, two ImageViews and sixteen TextViews. Both inflate
 * overloads inflate the resource detached and then call bind, which checks every id in a fixed
 * order. It throws on the first one that is absent. The private constructor receives only views
 * that were all found, so each public field of a returned binding is a live view from that one
 * tree, and nothing is re-queried later.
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

public final class LayoutPageInfoShareStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a LinearLayout, as is tipsForStartRecordTime. A view with either id but of another
   * type makes bind throw a ClassCastException at its lookup.
   */
  @NonNull
  public final LinearLayout groupShareDetail;

  @NonNull
  public final ImageView ivCloseTip;

  @NonNull
  public final ImageView ivContentHelp;

  @NonNull
  public final LinearLayout tipsForStartRecordTime;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvCopyCount;

  @NonNull
  public final TextView tvManageShare;

  @NonNull
  public final TextView tvSeoState;

  @NonNull
  public final TextView tvShareAccessLabel;

  @NonNull
  public final TextView tvShareAccessState;

  @NonNull
  public final TextView tvShareCopyState;

  @NonNull
  public final TextView tvShareDownloadState;

  @NonNull
  public final TextView tvShareLabel;

  @NonNull
  public final TextView tvShareSelectionCopyState;

  @NonNull
  public final TextView tvShareState;

  @NonNull
  public final TextView tvSubscriptionState;

  @NonNull
  public final TextView tvViewCount;

  @NonNull
  public final TextView tvViewCurrentSubscriptionCount;

  @NonNull
  public final TextView tvViewTotalSubscriptionCount;

  @NonNull
  public final TextView tvViewUserCount;

  /**
   * Receives the views in the same order bind finds them. Sixteen parameters share the type
   * TextView, so a swapped pair would still compile yet bind the wrong views.
   */
  private LayoutPageInfoShareStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupShareDetail, @NonNull ImageView ivCloseTip,
      @NonNull ImageView ivContentHelp, @NonNull LinearLayout tipsForStartRecordTime,
      @NonNull TextView tvCommentCount, @NonNull TextView tvCopyCount,
      @NonNull TextView tvManageShare, @NonNull TextView tvSeoState,
      @NonNull TextView tvShareAccessLabel, @NonNull TextView tvShareAccessState,
      @NonNull TextView tvShareCopyState, @NonNull TextView tvShareDownloadState,
      @NonNull TextView tvShareLabel, @NonNull TextView tvShareSelectionCopyState,
      @NonNull TextView tvShareState, @NonNull TextView tvSubscriptionState,
      @NonNull TextView tvViewCount, @NonNull TextView tvViewCurrentSubscriptionCount,
      @NonNull TextView tvViewTotalSubscriptionCount, @NonNull TextView tvViewUserCount) {
    this.rootView = rootView;
    this.groupShareDetail = groupShareDetail;
    this.ivCloseTip = ivCloseTip;
    this.ivContentHelp = ivContentHelp;
    this.tipsForStartRecordTime = tipsForStartRecordTime;
    this.tvCommentCount = tvCommentCount;
    this.tvCopyCount = tvCopyCount;
    this.tvManageShare = tvManageShare;
    this.tvSeoState = tvSeoState;
    this.tvShareAccessLabel = tvShareAccessLabel;
    this.tvShareAccessState = tvShareAccessState;
    this.tvShareCopyState = tvShareCopyState;
    this.tvShareDownloadState = tvShareDownloadState;
    this.tvShareLabel = tvShareLabel;
    this.tvShareSelectionCopyState = tvShareSelectionCopyState;
    this.tvShareState = tvShareState;
    this.tvSubscriptionState = tvSubscriptionState;
    this.tvViewCount = tvViewCount;
    this.tvViewCurrentSubscriptionCount = tvViewCurrentSubscriptionCount;
    this.tvViewTotalSubscriptionCount = tvViewTotalSubscriptionCount;
    this.tvViewUserCount = tvViewUserCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageInfoShareStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into LayoutParams
    // and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageInfoShareStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to LayoutInflater even when attaching, since true would return the parent and
    // bind would then search the wrong root. The parent still determines the LayoutParams type.
    View root = inflater.inflate(R.layout.layout_page_info_share_statistic, parent, false);
    // When this is true, parent must be non-null; otherwise addView is invoked on null and throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageInfoShareStatisticBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before its lookup, so at any break id holds the id that was just not
    // found. No later ids are checked after a break.
    missingId: {
      id = R.id.group_share_detail;
      LinearLayout groupShareDetail = ViewBindings.findChildViewById(rootView, id);
      if (groupShareDetail == null) {
        break missingId;
      }

      id = R.id.iv_close_tip;
      ImageView ivCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTip == null) {
        break missingId;
      }

      id = R.id.iv_content_help;
      ImageView ivContentHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivContentHelp == null) {
        break missingId;
      }

      // tips_for_start_record_time is required like every other child. A layout that omits it
      // cannot be bound at all, even though the rest are present.
      id = R.id.tips_for_start_record_time;
      LinearLayout tipsForStartRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tipsForStartRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_copy_count;
      TextView tvCopyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyCount == null) {
        break missingId;
      }

      id = R.id.tv_manage_share;
      TextView tvManageShare = ViewBindings.findChildViewById(rootView, id);
      if (tvManageShare == null) {
        break missingId;
      }

      id = R.id.tv_seo_state;
      TextView tvSeoState = ViewBindings.findChildViewById(rootView, id);
      if (tvSeoState == null) {
        break missingId;
      }

      id = R.id.tv_share_access_label;
      TextView tvShareAccessLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvShareAccessLabel == null) {
        break missingId;
      }

      id = R.id.tv_share_access_state;
      TextView tvShareAccessState = ViewBindings.findChildViewById(rootView, id);
      if (tvShareAccessState == null) {
        break missingId;
      }

      id = R.id.tv_share_copy_state;
      TextView tvShareCopyState = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCopyState == null) {
        break missingId;
      }

      id = R.id.tv_share_download_state;
      TextView tvShareDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (tvShareDownloadState == null) {
        break missingId;
      }

      id = R.id.tv_share_label;
      TextView tvShareLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLabel == null) {
        break missingId;
      }

      id = R.id.tv_share_selection_copy_state;
      TextView tvShareSelectionCopyState = ViewBindings.findChildViewById(rootView, id);
      if (tvShareSelectionCopyState == null) {
        break missingId;
      }

      id = R.id.tv_share_state;
      TextView tvShareState = ViewBindings.findChildViewById(rootView, id);
      if (tvShareState == null) {
        break missingId;
      }

      // This id is written in camel case in the resources, unlike the snake-case ids around it, so
      // it is referenced here by that exact name. The same holds for the two subscription-count
      // ids below.
      id = R.id.tvSubscriptionState;
      TextView tvSubscriptionState = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionState == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      id = R.id.tvViewCurrentSubscriptionCount;
      TextView tvViewCurrentSubscriptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCurrentSubscriptionCount == null) {
        break missingId;
      }

      id = R.id.tvViewTotalSubscriptionCount;
      TextView tvViewTotalSubscriptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewTotalSubscriptionCount == null) {
        break missingId;
      }

      id = R.id.tv_view_user_count;
      TextView tvViewUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewUserCount == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded. The cast throws a ClassCastException if
      // the root is not a LinearLayout.
      return new LayoutPageInfoShareStatisticBinding((LinearLayout) rootView, groupShareDetail,
          ivCloseTip, ivContentHelp, tipsForStartRecordTime, tvCommentCount, tvCopyCount,
          tvManageShare, tvSeoState, tvShareAccessLabel, tvShareAccessState, tvShareCopyState,
          tvShareDownloadState, tvShareLabel, tvShareSelectionCopyState, tvShareState,
          tvSubscriptionState, tvViewCount, tvViewCurrentSubscriptionCount,
          tvViewTotalSubscriptionCount, tvViewUserCount);
    }
    // For example, if tv_share_state and tv_view_count are both absent, the lookups stop at
    // tv_share_state. The message names only that one, in the form package:id/tv_share_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
