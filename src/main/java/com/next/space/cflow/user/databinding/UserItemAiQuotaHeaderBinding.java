/*
 * Binds the five children of the user_item_ai_quota_header layout, four TextViews and one plain
 * View, under a ConstraintLayout root. Both inflate methods end in bind, which checks the ids in a
 * fixed order and constructs the binding only if every one resolves. The first missing id is
 * turned into its resource name and thrown.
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

public final class UserItemAiQuotaHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentMonthCount;

  @NonNull
  public final TextView currentMonthTitle;

  /**
   * Typed as a plain View, so a child of any view class with this id passes the lookup; only the
   * TextView fields constrain the class.
   */
  @NonNull
  public final View quotaDivider;

  @NonNull
  public final TextView surplusCount;

  @NonNull
  public final TextView surplusTitle;

  /**
   * Only reachable from bind, after all five lookups have succeeded.
   */
  private UserItemAiQuotaHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentMonthCount, @NonNull TextView currentMonthTitle,
      @NonNull View quotaDivider, @NonNull TextView surplusCount, @NonNull TextView surplusTitle) {
    this.rootView = rootView;
    this.currentMonthCount = currentMonthCount;
    this.currentMonthTitle = currentMonthTitle;
    this.quotaDivider = quotaDivider;
    this.surplusCount = surplusCount;
    this.surplusTitle = surplusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemAiQuotaHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemAiQuotaHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_item_ai_quota_header, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null, or this line throws
      // before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemAiQuotaHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Example: if surplusCount is missing, the lookups for currentMonthCount, currentMonthTitle
    // and quotaDivider have already passed. id then equals R.id.surplusCount, and surplusTitle is
    // never looked up.
    missingId: {
      id = R.id.currentMonthCount;
      TextView currentMonthCount = ViewBindings.findChildViewById(rootView, id);
      if (currentMonthCount == null) {
        break missingId;
      }

      id = R.id.currentMonthTitle;
      TextView currentMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentMonthTitle == null) {
        break missingId;
      }

      id = R.id.quotaDivider;
      View quotaDivider = ViewBindings.findChildViewById(rootView, id);
      if (quotaDivider == null) {
        break missingId;
      }

      id = R.id.surplusCount;
      TextView surplusCount = ViewBindings.findChildViewById(rootView, id);
      if (surplusCount == null) {
        break missingId;
      }

      id = R.id.surplusTitle;
      TextView surplusTitle = ViewBindings.findChildViewById(rootView, id);
      if (surplusTitle == null) {
        break missingId;
      }

      // The root is cast, not searched, so the root must itself be a ConstraintLayout or this line
      // throws ClassCastException.
      return new UserItemAiQuotaHeaderBinding((ConstraintLayout) rootView, currentMonthCount,
          currentMonthTitle, quotaDivider, surplusCount, surplusTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
