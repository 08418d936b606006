/*
 * Binds the payment screen, a ConstraintLayout root holding fourteen child views: nine TextViews,
 * two MaterialCardViews, an AppCompatCheckBox, a nested ConstraintLayout and a TitleBar. Both
 * inflate methods inflate the layout and delegate to bind, which resolves each child by id in the
 * order the fields are declared. It builds the binding only when every child is found and
 * otherwise throws with the resource name of the first absent id. All fields are final, so a
 * binding keeps referring to the views of the layout it was bound to.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alipay;

  @NonNull
  public final TextView autoRenewalAgreement;

  /**
   * Typed TextView, so only TextView members are reachable on it without a cast.
   */
  @NonNull
  public final TextView btnPay;

  @NonNull
  public final TextView cash;

  @NonNull
  public final TextView cashType;

  @NonNull
  public final TextView corporateTransfer;

  @NonNull
  public final MaterialCardView offlineMethod;

  @NonNull
  public final TextView payAgreement;

  /**
   * Typed AppCompatCheckBox, so its checked state is available directly from this field.
   */
  @NonNull
  public final AppCompatCheckBox payAgreementPrefix;

  /**
   * A nested ConstraintLayout found by id under the root, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout payBottomBar;

  @NonNull
  public final MaterialCardView paymentMethod;

  @NonNull
  public final TextView score;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView wechat;

  /**
   * Nine parameters share the TextView type, so swapping two in bind's call would compile and
   * quietly cross the fields; keep the order aligned with the field list.
   */
  private UserFragmentPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alipay,
      @NonNull TextView autoRenewalAgreement, @NonNull TextView btnPay, @NonNull TextView cash,
      @NonNull TextView cashType, @NonNull TextView corporateTransfer,
      @NonNull MaterialCardView offlineMethod, @NonNull TextView payAgreement,
      @NonNull AppCompatCheckBox payAgreementPrefix, @NonNull ConstraintLayout payBottomBar,
      @NonNull MaterialCardView paymentMethod, @NonNull TextView score, @NonNull TitleBar titleBar,
      @NonNull TextView wechat) {
    this.rootView = rootView;
    this.alipay = alipay;
    this.autoRenewalAgreement = autoRenewalAgreement;
    this.btnPay = btnPay;
    this.cash = cash;
    this.cashType = cashType;
    this.corporateTransfer = corporateTransfer;
    this.offlineMethod = offlineMethod;
    this.payAgreement = payAgreement;
    this.payAgreementPrefix = payAgreementPrefix;
    this.payBottomBar = payBottomBar;
    this.paymentMethod = paymentMethod;
    this.score = score;
    this.titleBar = titleBar;
    this.wechat = wechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater uses the parent only for layout params; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.user_fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPaymentBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.alipay;
      // findChildViewById looks only beneath rootView and returns null on no match; a view of
      // another class under this id throws ClassCastException at the assignment rather than
      // breaking out.
      TextView alipay = ViewBindings.findChildViewById(rootView, id);
      if (alipay == null) {
        break missingId;
      }

      id = R.id.auto_renewal_agreement;
      TextView autoRenewalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (autoRenewalAgreement == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.cash;
      TextView cash = ViewBindings.findChildViewById(rootView, id);
      if (cash == null) {
        break missingId;
      }

      id = R.id.cash_type;
      TextView cashType = ViewBindings.findChildViewById(rootView, id);
      if (cashType == null) {
        break missingId;
      }

      id = R.id.corporate_transfer;
      TextView corporateTransfer = ViewBindings.findChildViewById(rootView, id);
      if (corporateTransfer == null) {
        break missingId;
      }

      id = R.id.offline_method;
      MaterialCardView offlineMethod = ViewBindings.findChildViewById(rootView, id);
      if (offlineMethod == null) {
        break missingId;
      }

      id = R.id.pay_agreement;
      TextView payAgreement = ViewBindings.findChildViewById(rootView, id);
      if (payAgreement == null) {
        break missingId;
      }

      id = R.id.payAgreementPrefix;
      AppCompatCheckBox payAgreementPrefix = ViewBindings.findChildViewById(rootView, id);
      if (payAgreementPrefix == null) {
        break missingId;
      }

      id = R.id.pay_bottom_bar;
      // Found by id like every other child, so this layout must sit beneath the root; it cannot be
      // the root itself.
      ConstraintLayout payBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (payBottomBar == null) {
        break missingId;
      }

      id = R.id.payment_method;
      MaterialCardView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.wechat;
      TextView wechat = ViewBindings.findChildViewById(rootView, id);
      if (wechat == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups pass; the root cast throws ClassCastException if
      // the top view is not a ConstraintLayout.
      return new UserFragmentPaymentBinding((ConstraintLayout) rootView, alipay,
          autoRenewalAgreement, btnPay, cash, cashType, corporateTransfer, offlineMethod,
          payAgreement, payAgreementPrefix, payBottomBar, paymentMethod, score, titleBar, wechat);
    }
    // Example: with score and wechat both absent, the break happens at score, so only its name
    // appears and wechat is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
