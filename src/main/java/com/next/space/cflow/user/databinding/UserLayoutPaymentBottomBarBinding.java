/*
 * Binds the payment bottom bar: agreement texts, a pay button, an amount with its title, a rounded
 * difference-info text, and an agreement check box. inflate creates the view tree from the layout
 * and bind checks all seven children in field order, then builds the holder. The first missing id
 * stops the checks and is reported by resource name in a NullPointerException, so no holder exists
 * with a null view. Callers read the check box state and update the amount texts through these
 * fields.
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

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class UserLayoutPaymentBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView autoRenewalAgreement;

  @NonNull
  public final TextView btnPay;

  /**
   * XXFRoundTextView comes from an external view library; its field type lets callers use that
   * class's own API without a cast.
   */
  @NonNull
  public final XXFRoundTextView diffInfo;

  /**
   * Exposed as AppCompatCheckBox, so callers can read isChecked directly, for example to gate the
   * pay action.
   */
  @NonNull
  public final AppCompatCheckBox payAgreementPrefix;

  @NonNull
  public final TextView payAgreementTv;

  @NonNull
  public final TextView paymentAmount;

  @NonNull
  public final TextView paymentAmountTitle;

  /**
   * Parameter order matches the field order used by bind, and the constructor is private, so only
   * bind can create instances.
   */
  private UserLayoutPaymentBottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView autoRenewalAgreement, @NonNull TextView btnPay,
      @NonNull XXFRoundTextView diffInfo, @NonNull AppCompatCheckBox payAgreementPrefix,
      @NonNull TextView payAgreementTv, @NonNull TextView paymentAmount,
      @NonNull TextView paymentAmountTitle) {
    this.rootView = rootView;
    this.autoRenewalAgreement = autoRenewalAgreement;
    this.btnPay = btnPay;
    this.diffInfo = diffInfo;
    this.payAgreementPrefix = payAgreementPrefix;
    this.payAgreementTv = payAgreementTv;
    this.paymentAmount = paymentAmount;
    this.paymentAmountTitle = paymentAmountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLayoutPaymentBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not resolved against a container until
    // the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLayoutPaymentBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; attachment happens only in the branch below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.user_layout_payment_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLayoutPaymentBottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups run in this order; if payAgreementPrefix and payment_amount were both
      // missing, the message names only payAgreementPrefix, since it is checked first.
      id = R.id.autoRenewalAgreement;
      TextView autoRenewalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (autoRenewalAgreement == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.diffInfo;
      // The generic lookup performs the cast to XXFRoundTextView at assignment, so a plain
      // TextView under this id would throw ClassCastException, not the missing-view error.
      XXFRoundTextView diffInfo = ViewBindings.findChildViewById(rootView, id);
      if (diffInfo == null) {
        break missingId;
      }

      id = R.id.payAgreementPrefix;
      AppCompatCheckBox payAgreementPrefix = ViewBindings.findChildViewById(rootView, id);
      if (payAgreementPrefix == null) {
        break missingId;
      }

      id = R.id.pay_agreement_tv;
      TextView payAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (payAgreementTv == null) {
        break missingId;
      }

      id = R.id.payment_amount;
      TextView paymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmount == null) {
        break missingId;
      }

      id = R.id.payment_amount_title;
      TextView paymentAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountTitle == null) {
        break missingId;
      }

      return new UserLayoutPaymentBottomBarBinding((ConstraintLayout) rootView, autoRenewalAgreement,
          btnPay, diffInfo, payAgreementPrefix, payAgreementTv, paymentAmount, paymentAmountTitle);
    }
    // For a failed lookup of pay_agreement_tv, this yields a name ending in id/pay_agreement_tv,
    // which is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
