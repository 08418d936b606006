/*
 * Gives typed access to the dialog_buy_redemption_code layout, a LinearLayout root holding an
 * XXFRoundTextView, an inner LinearLayout, a TitleBar and four TextViews. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up the seven ids in field order and
 * throws naming the first absent one. Otherwise it passes every view, with the cast root, to the
 * private constructor, so no field of a built instance is null.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogBuyRedemptionCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XXFRoundTextView btnPay;

  @NonNull
  public final LinearLayout layoutSelectCount;

  /**
   * Bound directly as a TitleBar view by the id title. A view with that id but another class
   * throws ClassCastException at the lookup in bind.
   */
  @NonNull
  public final TitleBar title;

  @NonNull
  public final TextView tvAccessFee;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvUnitPrice;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. The argument order
   * here must match the call at the end of bind.
   */
  private DialogBuyRedemptionCodeBinding(@NonNull LinearLayout rootView,
      @NonNull XXFRoundTextView btnPay, @NonNull LinearLayout layoutSelectCount,
      @NonNull TitleBar title, @NonNull TextView tvAccessFee, @NonNull TextView tvCount,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvUnitPrice) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.layoutSelectCount = layoutSelectCount;
    this.title = title;
    this.tvAccessFee = tvAccessFee;
    this.tvCount = tvCount;
    this.tvTotalPrice = tvTotalPrice;
    this.tvUnitPrice = tvUnitPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyRedemptionCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the layout_ attributes on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyRedemptionCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so parent only lends layout params. The addView below
    // attaches when asked and fails if parent is null.
    View root = inflater.inflate(R.layout.dialog_buy_redemption_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyRedemptionCodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so if btnPay is present but tvCount and tvUnitPrice
      // are missing, the message names tvCount, the earlier of the two.
      id = R.id.btnPay;
      XXFRoundTextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.layoutSelectCount;
      LinearLayout layoutSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectCount == null) {
        break missingId;
      }

      id = R.id.title;
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvAccessFee;
      TextView tvAccessFee = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessFee == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tvUnitPrice;
      TextView tvUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitPrice == null) {
        break missingId;
      }

      // The cast needs the bound view itself to be a LinearLayout, or it throws
      // ClassCastException.
      return new DialogBuyRedemptionCodeBinding((LinearLayout) rootView, btnPay, layoutSelectCount,
          title, tvAccessFee, tvCount, tvTotalPrice, tvUnitPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
