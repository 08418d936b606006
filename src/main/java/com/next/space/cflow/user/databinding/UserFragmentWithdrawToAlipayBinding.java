/*
 * Binds the withdrawal form layout to fifteen typed view fields under a ConstraintLayout root.
 * Three input groups (account, id, user name) are each a background View, an EditText and a title
 * TextView. The rest are an AppCompatCheckBox with an agreementLink TextView, the withdrawMoney
 * and withdrawMoneyTitle TextViews, an XXFRoundButton and a TitleBar. inflate builds the tree and
 * hands it to bind, which looks up each id in turn and either returns a binding with every field
 * set or throws naming the first absent view. The binding holds only these references.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundButton;

public final class UserFragmentWithdrawToAlipayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * accountBg is typed as plain View, so only View methods are available on it without a cast; the
   * same holds for idBg and userNameBg.
   */
  @NonNull
  public final View accountBg;

  @NonNull
  public final EditText accountEdit;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final AppCompatCheckBox agreementCb;

  @NonNull
  public final TextView agreementLink;

  @NonNull
  public final View idBg;

  @NonNull
  public final EditText idEdit;

  @NonNull
  public final TextView idTitle;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View userNameBg;

  @NonNull
  public final EditText userNameEdit;

  @NonNull
  public final TextView userNameTitle;

  @NonNull
  public final XXFRoundButton withdrawBtn;

  @NonNull
  public final TextView withdrawMoney;

  @NonNull
  public final TextView withdrawMoneyTitle;

  /**
   * Sixteen parameters in a fixed order that bind's single call must match. Swapping two of the
   * same type, such as two EditTexts, would still compile but bind the wrong views.
   */
  private UserFragmentWithdrawToAlipayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View accountBg, @NonNull EditText accountEdit, @NonNull TextView accountTitle,
      @NonNull AppCompatCheckBox agreementCb, @NonNull TextView agreementLink, @NonNull View idBg,
      @NonNull EditText idEdit, @NonNull TextView idTitle, @NonNull TitleBar titleBar,
      @NonNull View userNameBg, @NonNull EditText userNameEdit, @NonNull TextView userNameTitle,
      @NonNull XXFRoundButton withdrawBtn, @NonNull TextView withdrawMoney,
      @NonNull TextView withdrawMoneyTitle) {
    this.rootView = rootView;
    this.accountBg = accountBg;
    this.accountEdit = accountEdit;
    this.accountTitle = accountTitle;
    this.agreementCb = agreementCb;
    this.agreementLink = agreementLink;
    this.idBg = idBg;
    this.idEdit = idEdit;
    this.idTitle = idTitle;
    this.titleBar = titleBar;
    this.userNameBg = userNameBg;
    this.userNameEdit = userNameEdit;
    this.userNameTitle = userNameTitle;
    this.withdrawBtn = withdrawBtn;
    this.withdrawMoney = withdrawMoney;
    this.withdrawMoneyTitle = withdrawMoneyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentWithdrawToAlipayBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attachToParent false, so the root is left unattached and gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentWithdrawToAlipayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater only reads layout params from parent. Adding
    // happens next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.user_fragment_withdraw_to_alipay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentWithdrawToAlipayBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the first missing view can be reported by name.
    int id;
    // Fifteen lookups run in alphabetical field order. Each one leaves the block on a null result,
    // so a later lookup runs only if every earlier view was found.
    missingId: {
      id = R.id.accountBg;
      View accountBg = ViewBindings.findChildViewById(rootView, id);
      if (accountBg == null) {
        break missingId;
      }

      id = R.id.accountEdit;
      EditText accountEdit = ViewBindings.findChildViewById(rootView, id);
      if (accountEdit == null) {
        break missingId;
      }

      id = R.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.agreementCb;
      // The lookup's result is cast to the variable's type, so a view of another type under this
      // id throws ClassCastException at this assignment rather than being reported as missing.
      AppCompatCheckBox agreementCb = ViewBindings.findChildViewById(rootView, id);
      if (agreementCb == null) {
        break missingId;
      }

      id = R.id.agreementLink;
      TextView agreementLink = ViewBindings.findChildViewById(rootView, id);
      if (agreementLink == null) {
        break missingId;
      }

      id = R.id.idBg;
      View idBg = ViewBindings.findChildViewById(rootView, id);
      if (idBg == null) {
        break missingId;
      }

      id = R.id.idEdit;
      EditText idEdit = ViewBindings.findChildViewById(rootView, id);
      if (idEdit == null) {
        break missingId;
      }

      id = R.id.idTitle;
      TextView idTitle = ViewBindings.findChildViewById(rootView, id);
      if (idTitle == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.userNameBg;
      View userNameBg = ViewBindings.findChildViewById(rootView, id);
      if (userNameBg == null) {
        break missingId;
      }

      id = R.id.userNameEdit;
      EditText userNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdit == null) {
        break missingId;
      }

      id = R.id.userNameTitle;
      TextView userNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (userNameTitle == null) {
        break missingId;
      }

      id = R.id.withdrawBtn;
      XXFRoundButton withdrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBtn == null) {
        break missingId;
      }

      id = R.id.withdrawMoney;
      TextView withdrawMoney = ViewBindings.findChildViewById(rootView, id);
      if (withdrawMoney == null) {
        break missingId;
      }

      id = R.id.withdrawMoneyTitle;
      TextView withdrawMoneyTitle = ViewBindings.findChildViewById(rootView, id);
      if (withdrawMoneyTitle == null) {
        break missingId;
      }

      // Reached only with all fifteen views found; the root must also be a ConstraintLayout for
      // the cast to succeed.
      return new UserFragmentWithdrawToAlipayBinding((ConstraintLayout) rootView, accountBg,
          accountEdit, accountTitle, agreementCb, agreementLink, idBg, idEdit, idTitle, titleBar,
          userNameBg, userNameEdit, userNameTitle, withdrawBtn, withdrawMoney, withdrawMoneyTitle);
    }
    // Example: if idEdit is absent, the first six lookups succeed and id holds R.id.idEdit. The
    // exception message ends in its package:id/idEdit name, and the remaining eight views are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
