/*
 * Binds the withdrawal management layout to eleven typed view fields under a ConstraintLayout
 * root. They include a SlidingTabLayout and a ViewPager, two XXFRoundView containers, an
 * XXFRoundTextView, a TitleBar and five TextViews. Both inflate overloads build the tree and
 * funnel into bind. bind resolves each id in a fixed order and either returns a binding with every
 * field set or throws on the first view it cannot find. The binding only holds these references.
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
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.round.XXFRoundView;

public final class UserFragmentWithdrawalManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountBind;

  @NonNull
  public final TextView accountUnbind;

  @NonNull
  public final TextView alipayAccount;

  @NonNull
  public final TextView canWithdrawalMoney;

  @NonNull
  public final TextView canWithdrawalMoneyValue;

  @NonNull
  public final XXFRoundView descriptionCard;

  /**
   * tableLayout and viewPager are exposed as separate fields; this class does not connect them to
   * each other.
   */
  @NonNull
  public final SlidingTabLayout tableLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final XXFRoundView topInfo;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final XXFRoundTextView withdrawToAlipay;

  /**
   * Only bind calls this, passing the eleven views in the same order as the fields are declared.
   */
  private UserFragmentWithdrawalManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountBind, @NonNull TextView accountUnbind,
      @NonNull TextView alipayAccount, @NonNull TextView canWithdrawalMoney,
      @NonNull TextView canWithdrawalMoneyValue, @NonNull XXFRoundView descriptionCard,
      @NonNull SlidingTabLayout tableLayout, @NonNull TitleBar titleBar,
      @NonNull XXFRoundView topInfo, @NonNull ViewPager viewPager,
      @NonNull XXFRoundTextView withdrawToAlipay) {
    this.rootView = rootView;
    this.accountBind = accountBind;
    this.accountUnbind = accountUnbind;
    this.alipayAccount = alipayAccount;
    this.canWithdrawalMoney = canWithdrawalMoney;
    this.canWithdrawalMoneyValue = canWithdrawalMoneyValue;
    this.descriptionCard = descriptionCard;
    this.tableLayout = tableLayout;
    this.titleBar = titleBar;
    this.topInfo = topInfo;
    this.viewPager = viewPager;
    this.withdrawToAlipay = withdrawToAlipay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentWithdrawalManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentWithdrawalManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params, with attach fixed to false. The
    // explicit addView below runs only when attachToParent is true and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_fragment_withdrawal_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentWithdrawalManagementBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the first missing view can be reported by name.
    int id;
    // Lookups follow alphabetical field order from accountBind to withdrawToAlipay. A view under
    // one of these ids whose type differs from the declared one throws ClassCastException on
    // assignment instead of being reported as missing.
    missingId: {
      id = R.id.accountBind;
      TextView accountBind = ViewBindings.findChildViewById(rootView, id);
      if (accountBind == null) {
        break missingId;
      }

      id = R.id.accountUnbind;
      TextView accountUnbind = ViewBindings.findChildViewById(rootView, id);
      if (accountUnbind == null) {
        break missingId;
      }

      id = R.id.alipayAccount;
      TextView alipayAccount = ViewBindings.findChildViewById(rootView, id);
      if (alipayAccount == null) {
        break missingId;
      }

      id = R.id.canWithdrawalMoney;
      TextView canWithdrawalMoney = ViewBindings.findChildViewById(rootView, id);
      if (canWithdrawalMoney == null) {
        break missingId;
      }

      id = R.id.canWithdrawalMoneyValue;
      TextView canWithdrawalMoneyValue = ViewBindings.findChildViewById(rootView, id);
      if (canWithdrawalMoneyValue == null) {
        break missingId;
      }

      id = R.id.descriptionCard;
      XXFRoundView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topInfo;
      XXFRoundView topInfo = ViewBindings.findChildViewById(rootView, id);
      if (topInfo == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.withdrawToAlipay;
      XXFRoundTextView withdrawToAlipay = ViewBindings.findChildViewById(rootView, id);
      if (withdrawToAlipay == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast also requires the root itself to
      // be a ConstraintLayout.
      return new UserFragmentWithdrawalManagementBinding((ConstraintLayout) rootView, accountBind,
          accountUnbind, alipayAccount, canWithdrawalMoney, canWithdrawalMoneyValue,
          descriptionCard, tableLayout, titleBar, topInfo, viewPager, withdrawToAlipay);
    }
    // Example: a layout lacking viewPager passes nine lookups and leaves id at R.id.viewPager. It
    // then throws with that id's package:id/viewPager name, so withdrawToAlipay is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
