/*
 * Inflates or wraps a discount offer card whose root is a MaterialCardView, exposing text views
 * for prices and titles, layout containers, three inner cards and two nested plan bindings. bind
 * walks eleven ids in a fixed order; plan1 and plan2 are found as plain views and then handed to
 * LayoutReworkDiscountPlanBinding.bind, so each plan field is a binding object rather than a view.
 * The first null lookup ends the walk with a NullPointerException naming that id. The nested binds
 * run during the walk, so anything they throw comes out before the later lookups are reached.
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

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.user.R;

public final class AdapterItemReworkDiscountBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView finalOriginPrice;

  @NonNull
  public final TextView finalPrice;

  @NonNull
  public final ConstraintLayout payButton;

  /**
   * Reach the included plan's own root view through plan1.getRoot(), which the ViewBinding
   * interface provides.
   */
  @NonNull
  public final LayoutReworkDiscountPlanBinding plan1;

  @NonNull
  public final MaterialCardView plan1Card;

  @NonNull
  public final LayoutReworkDiscountPlanBinding plan2;

  @NonNull
  public final MaterialCardView plan2Card;

  @NonNull
  public final TextView planLength;

  @NonNull
  public final MaterialCardView planLengthCard;

  @NonNull
  public final TextView titlePart1;

  @NonNull
  public final TextView titlePart2;

  /**
   * Unlike the plan-row layout, this yearRelative is a separate child found by id, not the root.
   */
  @NonNull
  public final ConstraintLayout yearRelative;

  private AdapterItemReworkDiscountBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView finalOriginPrice, @NonNull TextView finalPrice,
      @NonNull ConstraintLayout payButton, @NonNull LayoutReworkDiscountPlanBinding plan1,
      @NonNull MaterialCardView plan1Card, @NonNull LayoutReworkDiscountPlanBinding plan2,
      @NonNull MaterialCardView plan2Card, @NonNull TextView planLength,
      @NonNull MaterialCardView planLengthCard, @NonNull TextView titlePart1,
      @NonNull TextView titlePart2, @NonNull ConstraintLayout yearRelative) {
    this.rootView = rootView;
    this.finalOriginPrice = finalOriginPrice;
    this.finalPrice = finalPrice;
    this.payButton = payButton;
    this.plan1 = plan1;
    this.plan1Card = plan1Card;
    this.plan2 = plan2;
    this.plan2Card = plan2Card;
    this.planLength = planLength;
    this.planLengthCard = planLengthCard;
    this.titlePart1 = titlePart1;
    this.titlePart2 = titlePart2;
    this.yearRelative = yearRelative;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemReworkDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemReworkDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_rework_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemReworkDiscountBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; if plan2Card is missing while all earlier views exist, the
    // message names plan2Card.
    missingId: {
      id = R.id.finalOriginPrice;
      TextView finalOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (finalOriginPrice == null) {
        break missingId;
      }

      id = R.id.finalPrice;
      TextView finalPrice = ViewBindings.findChildViewById(rootView, id);
      if (finalPrice == null) {
        break missingId;
      }

      id = R.id.payButton;
      ConstraintLayout payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.plan1;
      // Found as a plain View because only the nested binding needs its concrete type; a null here
      // still reports plan1 as missing.
      View plan1 = ViewBindings.findChildViewById(rootView, id);
      if (plan1 == null) {
        break missingId;
      }
      // The nested bind runs before plan1Card is looked up, so any exception it raises surfaces
      // ahead of checks on later ids.
      LayoutReworkDiscountPlanBinding binding_plan1 = LayoutReworkDiscountPlanBinding.bind(plan1);

      id = R.id.plan1Card;
      MaterialCardView plan1Card = ViewBindings.findChildViewById(rootView, id);
      if (plan1Card == null) {
        break missingId;
      }

      id = R.id.plan2;
      View plan2 = ViewBindings.findChildViewById(rootView, id);
      if (plan2 == null) {
        break missingId;
      }
      // Same pattern as plan1: the included view must exist first, then its children are bound
      // through the nested binding.
      LayoutReworkDiscountPlanBinding binding_plan2 = LayoutReworkDiscountPlanBinding.bind(plan2);

      id = R.id.plan2Card;
      MaterialCardView plan2Card = ViewBindings.findChildViewById(rootView, id);
      if (plan2Card == null) {
        break missingId;
      }

      id = R.id.planLength;
      TextView planLength = ViewBindings.findChildViewById(rootView, id);
      if (planLength == null) {
        break missingId;
      }

      id = R.id.planLengthCard;
      MaterialCardView planLengthCard = ViewBindings.findChildViewById(rootView, id);
      if (planLengthCard == null) {
        break missingId;
      }

      id = R.id.titlePart1;
      TextView titlePart1 = ViewBindings.findChildViewById(rootView, id);
      if (titlePart1 == null) {
        break missingId;
      }

      id = R.id.titlePart2;
      TextView titlePart2 = ViewBindings.findChildViewById(rootView, id);
      if (titlePart2 == null) {
        break missingId;
      }

      id = R.id.yearRelative;
      ConstraintLayout yearRelative = ViewBindings.findChildViewById(rootView, id);
      if (yearRelative == null) {
        break missingId;
      }

      // Every lookup and both nested binds succeeded; the root must be a MaterialCardView or this
      // cast throws ClassCastException.
      return new AdapterItemReworkDiscountBinding((MaterialCardView) rootView, finalOriginPrice,
          finalPrice, payButton, binding_plan1, plan1Card, binding_plan2, plan2Card, planLength,
          planLengthCard, titlePart1, titlePart2, yearRelative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
