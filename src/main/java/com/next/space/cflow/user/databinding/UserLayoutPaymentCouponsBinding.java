/*
 * Binds the payment coupons card, whose root is a MaterialCardView holding an icon, a text group
 * with title and status, and a count. inflate produces the view tree and bind resolves each child
 * by id. The card itself is taken from the root, not looked up. Any missing child stops binding
 * with an exception naming its id. Both couponLayout and getRoot refer to the same card object.
 */
package com.next.space.cflow.user.databinding;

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

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.user.R;

public final class UserLayoutPaymentCouponsBinding implements ViewBinding {
  /**
   * Unlike most bindings nearby, the root type is MaterialCardView, so getRoot returns the card
   * and callers can style it without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView couponCount;

  @NonNull
  public final ImageView couponIcon;

  /**
   * Holds the same object as rootView; setting its stroke or colour changes the root card.
   */
  @NonNull
  public final MaterialCardView couponLayout;

  @NonNull
  public final TextView couponStatus;

  @NonNull
  public final LinearLayout couponText;

  @NonNull
  public final TextView couponTitle;

  private UserLayoutPaymentCouponsBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView couponCount, @NonNull ImageView couponIcon,
      @NonNull MaterialCardView couponLayout, @NonNull TextView couponStatus,
      @NonNull LinearLayout couponText, @NonNull TextView couponTitle) {
    this.rootView = rootView;
    this.couponCount = couponCount;
    this.couponIcon = couponIcon;
    this.couponLayout = couponLayout;
    this.couponStatus = couponStatus;
    this.couponText = couponText;
    this.couponTitle = couponTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLayoutPaymentCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLayoutPaymentCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root element of this layout must be a MaterialCardView for the casts in bind to succeed.
    View root = inflater.inflate(R.layout.user_layout_payment_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLayoutPaymentCouponsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, and the first missing id ends the search, so only one missing
      // view is reported per call.
      id = R.id.couponCount;
      TextView couponCount = ViewBindings.findChildViewById(rootView, id);
      if (couponCount == null) {
        break missingId;
      }

      id = R.id.couponIcon;
      ImageView couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }

      // findChildViewById searches only below the root's children and would not find the root's
      // own id, so the card is taken from rootView directly and cannot be missing.
      MaterialCardView couponLayout = (MaterialCardView) rootView;

      id = R.id.couponStatus;
      TextView couponStatus = ViewBindings.findChildViewById(rootView, id);
      if (couponStatus == null) {
        break missingId;
      }

      id = R.id.couponText;
      // couponText is typed as LinearLayout, so a different container class under this id throws
      // ClassCastException at assignment.
      LinearLayout couponText = ViewBindings.findChildViewById(rootView, id);
      if (couponText == null) {
        break missingId;
      }

      id = R.id.couponTitle;
      TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTitle == null) {
        break missingId;
      }

      // rootView is cast twice to the same MaterialCardView, once as the root field and once as
      // couponLayout, so both fields always point to one view.
      return new UserLayoutPaymentCouponsBinding((MaterialCardView) rootView, couponCount,
          couponIcon, couponLayout, couponStatus, couponText, couponTitle);
    }
    // Only reached through a break, when id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
