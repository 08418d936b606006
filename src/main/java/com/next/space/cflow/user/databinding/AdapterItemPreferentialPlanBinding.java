/*
 * Inflates or wraps a discounted-plan card layout with a ConstraintLayout root, a background image
 * and seven text views for title, description, price parts and tag. inflate ends in bind, which
 * resolves all eight children in a fixed order and builds the holder only when every one is found.
 * The first absent id stops the lookups and becomes the subject of a NullPointerException, so a
 * layout missing several of these views reports only the earliest in that order.
 */
package com.next.space.cflow.user.databinding;

import android.annotation.SuppressLint;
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

public final class AdapterItemPreferentialPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardBg;

  @NonNull
  public final TextView priceDesc;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPricePrefixed;

  @NonNull
  public final TextView tvPriceSuffix;

  @NonNull
  public final TextView tvTag;

  private AdapterItemPreferentialPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardBg, @NonNull TextView priceDesc, @NonNull TextView title,
      @NonNull TextView titleDesc, @NonNull TextView tvPrice, @NonNull TextView tvPricePrefixed,
      @NonNull TextView tvPriceSuffix, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.cardBg = cardBg;
    this.priceDesc = priceDesc;
    this.title = title;
    this.titleDesc = titleDesc;
    this.tvPrice = tvPrice;
    this.tvPricePrefixed = tvPricePrefixed;
    this.tvPriceSuffix = tvPriceSuffix;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemPreferentialPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemPreferentialPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params here; attaching happens below by addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_preferential_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemPreferentialPlanBinding bind(@NonNull View rootView) {
    int id;
    // Order is cardBg, priceDesc, title, titleDesc, tvPrice, tvPricePrefixed, tvPriceSuffix,
    // tvTag; if tvPrice and tvTag are both absent, the message names tvPrice because it is checked
    // first.
    missingId: {
      id = R.id.cardBg;
      ImageView cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      id = R.id.priceDesc;
      TextView priceDesc = ViewBindings.findChildViewById(rootView, id);
      if (priceDesc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleDesc;
      TextView titleDesc = ViewBindings.findChildViewById(rootView, id);
      if (titleDesc == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPricePrefixed;
      TextView tvPricePrefixed = ViewBindings.findChildViewById(rootView, id);
      if (tvPricePrefixed == null) {
        break missingId;
      }

      id = R.id.tvPriceSuffix;
      TextView tvPriceSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceSuffix == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // All eight lookups passed; the root must still be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new AdapterItemPreferentialPlanBinding((ConstraintLayout) rootView, cardBg, priceDesc,
          title, titleDesc, tvPrice, tvPricePrefixed, tvPriceSuffix, tvTag);
    }
    // id still holds the id whose lookup returned null, and its resource name is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
