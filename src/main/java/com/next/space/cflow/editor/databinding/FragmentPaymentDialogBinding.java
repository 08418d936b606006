/*
 * Holds typed references to the payment dialog layout: a ConstraintLayout root with eight required
 * children. These are TextViews named alipay, btnPay, cash, cash_type, score and wechat, a
 * MaterialCardView for payment_method, and a TitleBar. inflate builds the hierarchy and hands it
 * to bind. bind resolves each child in turn and fails fast with the resource name of the first one
 * it cannot find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class FragmentPaymentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alipay;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final TextView cash;

  @NonNull
  public final TextView cashType;

  @NonNull
  public final MaterialCardView paymentMethod;

  @NonNull
  public final TextView score;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView wechat;

  /**
   * Private, so the only instances are the ones bind creates after confirming every argument is
   * non-null.
   */
  private FragmentPaymentDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alipay,
      @NonNull TextView btnPay, @NonNull TextView cash, @NonNull TextView cashType,
      @NonNull MaterialCardView paymentMethod, @NonNull TextView score, @NonNull TitleBar titleBar,
      @NonNull TextView wechat) {
    this.rootView = rootView;
    this.alipay = alipay;
    this.btnPay = btnPay;
    this.cash = cash;
    this.cashType = cashType;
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
  public static FragmentPaymentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, which leaves the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment is done separately below so the
    // inflater hands back the layout root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_payment_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried.
    // The lookup order alipay, btnPay, cash, cash_type, payment_method, score, title_bar, wechat
    // therefore decides which missing view gets reported when several are absent.
    missingId: {
      id = R.id.alipay;
      TextView alipay = ViewBindings.findChildViewById(rootView, id);
      if (alipay == null) {
        break missingId;
      }

      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.cash;
      TextView cash = ViewBindings.findChildViewById(rootView, id);
      if (cash == null) {
        break missingId;
      }

      // Some layout ids here are snake_case (cash_type, payment_method, title_bar) while the
      // fields are camelCase. An error message shows the layout spelling, not the field name.
      id = R.id.cash_type;
      TextView cashType = ViewBindings.findChildViewById(rootView, id);
      if (cashType == null) {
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

      return new FragmentPaymentDialogBinding((ConstraintLayout) rootView, alipay, btnPay, cash,
          cashType, paymentMethod, score, titleBar, wechat);
    }
    // getResourceName gives the full package:type/entry name, so the exception text pins down
    // exactly which id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
