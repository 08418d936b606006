/*
 * Inflates or wraps a plan-row layout with a ConstraintLayout root and four text views for label,
 * month and prices. bind looks up label, month_tv, origin_price and price_tv in that order and
 * throws naming the first missing id. The yearRelative field is not looked up at all: it is the
 * root itself, so it always aliases what getRoot returns.
 */
package com.next.space.cflow.user.databinding;

import android.annotation.SuppressLint;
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

public final class AdapterItemPlansBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView monthTv;

  @NonNull
  public final TextView originPrice;

  @NonNull
  public final TextView priceTv;

  /**
   * Holds the same object as rootView; changes made through either reference affect one view.
   */
  @NonNull
  public final ConstraintLayout yearRelative;

  private AdapterItemPlansBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull TextView monthTv, @NonNull TextView originPrice, @NonNull TextView priceTv,
      @NonNull ConstraintLayout yearRelative) {
    this.rootView = rootView;
    this.label = label;
    this.monthTv = monthTv;
    this.originPrice = originPrice;
    this.priceTv = priceTv;
    this.yearRelative = yearRelative;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemPlansBinding bind(@NonNull View rootView) {
    int id;
    // Only the four text views can trigger the missing-id path; yearRelative can never fail
    // because it comes from the root.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.month_tv;
      TextView monthTv = ViewBindings.findChildViewById(rootView, id);
      if (monthTv == null) {
        break missingId;
      }

      id = R.id.origin_price;
      TextView originPrice = ViewBindings.findChildViewById(rootView, id);
      if (originPrice == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      // Taken from the root instead of by id, so this field and the constructor's first argument
      // are one object.
      ConstraintLayout yearRelative = (ConstraintLayout) rootView;

      return new AdapterItemPlansBinding((ConstraintLayout) rootView, label, monthTv, originPrice,
          priceTv, yearRelative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the id in package:type/entry form, so a missing price_tv produces a
    // message ending in id/price_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
