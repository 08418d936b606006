/*
 * Maps the user_fragment_coupon_list layout onto four typed fields plus its LinearLayoutCompat
 * root. inflate creates the tree and passes its root to bind. bind searches the root's descendants
 * for each id in turn and builds the instance only when all four are present. Otherwise it throws
 * with the name of the first id that was not found.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentCouponListBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Cast from the view given to bind, so that view must be a
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView withoutCoupon;

  @NonNull
  public final MaterialCardView withoutCouponLayout;

  private UserFragmentCouponListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar,
      @NonNull TextView withoutCoupon, @NonNull MaterialCardView withoutCouponLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.withoutCoupon = withoutCoupon;
    this.withoutCouponLayout = withoutCouponLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params come from one and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, because attach is false; attaching is
    // done separately below. attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.user_fragment_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentCouponListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Setting id before the lookup lets the code after the block report this id if recycler_view
      // is the missing one. A match of another class throws ClassCastException.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.without_coupon;
      TextView withoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (withoutCoupon == null) {
        break missingId;
      }

      id = R.id.without_coupon_layout;
      // Declared as MaterialCardView, so the view under without_coupon_layout must be that class
      // or a subclass.
      MaterialCardView withoutCouponLayout = ViewBindings.findChildViewById(rootView, id);
      if (withoutCouponLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The root cast is the last check that
      // can fail.
      return new UserFragmentCouponListBinding((LinearLayoutCompat) rootView, recyclerView,
          titleBar, withoutCoupon, withoutCouponLayout);
    }
    // The name has the form package:id/entry. For example, a missing title_bar gives
    // package:id/title_bar in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
