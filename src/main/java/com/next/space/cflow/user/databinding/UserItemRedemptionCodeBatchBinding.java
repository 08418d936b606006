/*
 * Holds typed references to the six text views of one redemption-code batch row, including the one
 * used as a download control. inflate turns the layout resource into a view tree, and bind checks
 * each required child in a fixed order before building the holder. Every reference is final and
 * non-null once construction succeeds, so callers can set text and click listeners without null
 * checks.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserItemRedemptionCodeBatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final TextView tvBatchNo;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvPaidAmount;

  @NonNull
  public final TextView tvSingleValue;

  @NonNull
  public final TextView tvTime;

  /**
   * The constructor is private, so instances come only from bind, which has already confirmed that
   * every argument was found.
   */
  private UserItemRedemptionCodeBatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnDownload, @NonNull TextView tvBatchNo, @NonNull TextView tvCount,
      @NonNull TextView tvPaidAmount, @NonNull TextView tvSingleValue, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.tvBatchNo = tvBatchNo;
    this.tvCount = tvCount;
    this.tvPaidAmount = tvPaidAmount;
    this.tvSingleValue = tvSingleValue;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemRedemptionCodeBatchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the root in the XML are not resolved against
    // any container, and the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemRedemptionCodeBatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_item_redemption_code_batch, parent, false);
    // Attaching requires a non-null parent, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemRedemptionCodeBatchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss; if both tvCount and tvTime were
    // absent, only tvCount would be reported.
    missingId: {
      id = R.id.btnDownload;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.tvBatchNo;
      TextView tvBatchNo = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchNo == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvPaidAmount;
      // findChildViewById is generic in its return type, so assigning to TextView is an unchecked
      // cast; a view of an unrelated type under this id fails with ClassCastException, not with
      // the missing-view error.
      TextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      id = R.id.tvSingleValue;
      TextView tvSingleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleValue == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new UserItemRedemptionCodeBatchBinding((ConstraintLayout) rootView, btnDownload,
          tvBatchNo, tvCount, tvPaidAmount, tvSingleValue, tvTime);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, for
    // example a string ending in id/tvTime when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so a caller that wants to tolerate a
    // changed layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
