/*
 * Turns the dialog_fragment_share_pay_setting layout into a binding object that holds its
 * ConstraintLayout root and 23 typed child views as final fields. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated root to bind, and
 * both paths end in bind. bind looks up every child id in a fixed order and, if all are found,
 * hands them to the private constructor. The first lookup that returns null stops the sequence and
 * becomes an exception naming that id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogFragmentSharePaySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is set once by the constructor, and bind constructs only after all 23
   * lookups returned non-null, so any of them can be read without a null check.
   */
  @NonNull
  public final XXFRoundTextView btnBuyRedemptionCode;

  @NonNull
  public final TextView btnMyRedemptionCodes;

  @NonNull
  public final LinearLayout distributionRatio;

  @NonNull
  public final TextView distributionRatioState;

  @NonNull
  public final LinearLayoutCompat layerShare;

  @NonNull
  public final LinearLayout openPreview;

  @NonNull
  public final TextView openPreviewState;

  @NonNull
  public final LinearLayout originPriceDesc;

  @NonNull
  public final EditText originValue;

  @NonNull
  public final LinearLayout originValueLayout;

  @NonNull
  public final TextView originValueeError;

  @NonNull
  public final LinearLayout payCycle;

  @NonNull
  public final TextView payCycleState;

  @NonNull
  public final TextView payInfo;

  @NonNull
  public final TextView payPriceLabel;

  @NonNull
  public final XXFRoundTextView paySettingTitle;

  @NonNull
  public final SwitchButton paySwitch;

  @NonNull
  public final EditText payValue;

  @NonNull
  public final TextView payValueError;

  @NonNull
  public final LinearLayout payValueLayout;

  @NonNull
  public final TextView redemptionCodePriceDesc;

  @NonNull
  public final LinearLayout redemptionCodes;

  @NonNull
  public final TitleBar title;

  /**
   * Private, so bind is the only path to an instance; the argument order must match the order bind
   * passes the views in, because many neighbouring parameters share a type and a swap would still
   * compile.
   */
  private DialogFragmentSharePaySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView btnBuyRedemptionCode, @NonNull TextView btnMyRedemptionCodes,
      @NonNull LinearLayout distributionRatio, @NonNull TextView distributionRatioState,
      @NonNull LinearLayoutCompat layerShare, @NonNull LinearLayout openPreview,
      @NonNull TextView openPreviewState, @NonNull LinearLayout originPriceDesc,
      @NonNull EditText originValue, @NonNull LinearLayout originValueLayout,
      @NonNull TextView originValueeError, @NonNull LinearLayout payCycle,
      @NonNull TextView payCycleState, @NonNull TextView payInfo, @NonNull TextView payPriceLabel,
      @NonNull XXFRoundTextView paySettingTitle, @NonNull SwitchButton paySwitch,
      @NonNull EditText payValue, @NonNull TextView payValueError,
      @NonNull LinearLayout payValueLayout, @NonNull TextView redemptionCodePriceDesc,
      @NonNull LinearLayout redemptionCodes, @NonNull TitleBar title) {
    this.rootView = rootView;
    this.btnBuyRedemptionCode = btnBuyRedemptionCode;
    this.btnMyRedemptionCodes = btnMyRedemptionCodes;
    this.distributionRatio = distributionRatio;
    this.distributionRatioState = distributionRatioState;
    this.layerShare = layerShare;
    this.openPreview = openPreview;
    this.openPreviewState = openPreviewState;
    this.originPriceDesc = originPriceDesc;
    this.originValue = originValue;
    this.originValueLayout = originValueLayout;
    this.originValueeError = originValueeError;
    this.payCycle = payCycle;
    this.payCycleState = payCycleState;
    this.payInfo = payInfo;
    this.payPriceLabel = payPriceLabel;
    this.paySettingTitle = paySettingTitle;
    this.paySwitch = paySwitch;
    this.payValue = payValue;
    this.payValueError = payValueError;
    this.payValueLayout = payValueLayout;
    this.redemptionCodePriceDesc = redemptionCodePriceDesc;
    this.redemptionCodes = redemptionCodes;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSharePaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params, and the attachToParent
    // branch is skipped, so the null is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSharePaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attachToRoot stays
    // false and attaching is done by hand below, so bind receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_fragment_share_pay_setting, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSharePaySettingBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    // The labeled block lets every failed lookup share the single throw after it; only passing all
    // 23 checks reaches the return inside.
    missingId: {
      // id is overwritten before each lookup, so if paySwitch and title were both absent, id still
      // holds R.id.paySwitch when the block is left and only that first missing view is reported.
      id = R.id.btnBuyRedemptionCode;
      XXFRoundTextView btnBuyRedemptionCode = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyRedemptionCode == null) {
        break missingId;
      }

      id = R.id.btnMyRedemptionCodes;
      TextView btnMyRedemptionCodes = ViewBindings.findChildViewById(rootView, id);
      if (btnMyRedemptionCodes == null) {
        break missingId;
      }

      id = R.id.distributionRatio;
      LinearLayout distributionRatio = ViewBindings.findChildViewById(rootView, id);
      if (distributionRatio == null) {
        break missingId;
      }

      id = R.id.distributionRatioState;
      TextView distributionRatioState = ViewBindings.findChildViewById(rootView, id);
      if (distributionRatioState == null) {
        break missingId;
      }

      id = R.id.layerShare;
      LinearLayoutCompat layerShare = ViewBindings.findChildViewById(rootView, id);
      if (layerShare == null) {
        break missingId;
      }

      id = R.id.openPreview;
      LinearLayout openPreview = ViewBindings.findChildViewById(rootView, id);
      if (openPreview == null) {
        break missingId;
      }

      id = R.id.openPreviewState;
      TextView openPreviewState = ViewBindings.findChildViewById(rootView, id);
      if (openPreviewState == null) {
        break missingId;
      }

      // The lookup uses the layout's underscored id, origin_price_desc, while the field is
      // camel-cased.
      id = R.id.origin_price_desc;
      LinearLayout originPriceDesc = ViewBindings.findChildViewById(rootView, id);
      if (originPriceDesc == null) {
        break missingId;
      }

      id = R.id.originValue;
      EditText originValue = ViewBindings.findChildViewById(rootView, id);
      if (originValue == null) {
        break missingId;
      }

      id = R.id.originValueLayout;
      LinearLayout originValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (originValueLayout == null) {
        break missingId;
      }

      id = R.id.originValueeError;
      TextView originValueeError = ViewBindings.findChildViewById(rootView, id);
      if (originValueeError == null) {
        break missingId;
      }

      id = R.id.payCycle;
      LinearLayout payCycle = ViewBindings.findChildViewById(rootView, id);
      if (payCycle == null) {
        break missingId;
      }

      id = R.id.payCycleState;
      TextView payCycleState = ViewBindings.findChildViewById(rootView, id);
      if (payCycleState == null) {
        break missingId;
      }

      id = R.id.payInfo;
      TextView payInfo = ViewBindings.findChildViewById(rootView, id);
      if (payInfo == null) {
        break missingId;
      }

      id = R.id.pay_price_label;
      TextView payPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (payPriceLabel == null) {
        break missingId;
      }

      id = R.id.paySettingTitle;
      XXFRoundTextView paySettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (paySettingTitle == null) {
        break missingId;
      }

      id = R.id.paySwitch;
      SwitchButton paySwitch = ViewBindings.findChildViewById(rootView, id);
      if (paySwitch == null) {
        break missingId;
      }

      id = R.id.payValue;
      EditText payValue = ViewBindings.findChildViewById(rootView, id);
      if (payValue == null) {
        break missingId;
      }

      id = R.id.payValueError;
      TextView payValueError = ViewBindings.findChildViewById(rootView, id);
      if (payValueError == null) {
        break missingId;
      }

      id = R.id.payValueLayout;
      LinearLayout payValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (payValueLayout == null) {
        break missingId;
      }

      id = R.id.redemptionCodePriceDesc;
      TextView redemptionCodePriceDesc = ViewBindings.findChildViewById(rootView, id);
      if (redemptionCodePriceDesc == null) {
        break missingId;
      }

      id = R.id.redemptionCodes;
      LinearLayout redemptionCodes = ViewBindings.findChildViewById(rootView, id);
      if (redemptionCodes == null) {
        break missingId;
      }

      id = R.id.title;
      // The generic return type of findChildViewById is inferred from the variable, so a view of
      // another class under this id fails with ClassCastException at this assignment.
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast assumes the layout's top-level view is a ConstraintLayout; any other root type
      // throws ClassCastException here even though every child was found.
      return new DialogFragmentSharePaySettingBinding((ConstraintLayout) rootView,
          btnBuyRedemptionCode, btnMyRedemptionCodes, distributionRatio, distributionRatioState,
          layerShare, openPreview, openPreviewState, originPriceDesc, originValue, originValueLayout,
          originValueeError, payCycle, payCycleState, payInfo, payPriceLabel, paySettingTitle,
          paySwitch, payValue, payValueError, payValueLayout, redemptionCodePriceDesc, redemptionCodes,
          title);
    }
    // getResourceName gives the package-qualified type/entry form, so a missing payValue yields a
    // message ending in id/payValue.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate therefore get either a binding with all fields set or an
    // exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
