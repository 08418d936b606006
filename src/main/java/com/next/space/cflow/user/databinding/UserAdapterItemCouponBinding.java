package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

/**
 * Holds the views of user_adapter_item_coupon: one coupon with its amount, name, description and selected mark.
 */
public final class UserAdapterItemCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cash;

  @NonNull
  public final TextView cashType;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView monthSuffix;

  @NonNull
  public final ImageView selectedTag;

  @NonNull
  public final TextView title;

  private UserAdapterItemCouponBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cash, @NonNull TextView cashType, @NonNull TextView comment, @NonNull TextView description, @NonNull TextView monthSuffix, @NonNull ImageView selectedTag, @NonNull TextView title) {
    this.rootView = rootView;
    this.cash = cash;
    this.cashType = cashType;
    this.comment = comment;
    this.description = description;
    this.monthSuffix = monthSuffix;
    this.selectedTag = selectedTag;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAdapterItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAdapterItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_adapter_item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAdapterItemCouponBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.month_suffix;
      TextView monthSuffix = ViewBindings.findChildViewById(rootView, id);
      if (monthSuffix == null) {
        break missingId;
      }

      id = R.id.selected_tag;
      ImageView selectedTag = ViewBindings.findChildViewById(rootView, id);
      if (selectedTag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new UserAdapterItemCouponBinding((ConstraintLayout) rootView, cash, cashType, comment, description, monthSuffix, selectedTag, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
