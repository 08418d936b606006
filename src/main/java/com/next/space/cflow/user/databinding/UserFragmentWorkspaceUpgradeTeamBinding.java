/*
 * Binds the views of the user_fragment_workspace_upgrade_team layout to typed fields, so callers
 * reach each child without their own lookups. Callers start at an inflate method, which inflates
 * the layout and hands its root to bind, or they call bind directly on a root they already hold.
 * bind looks up every required child by id in a fixed order and wraps the included coupon layout
 * in its own binding. Only then does it build the object through the private constructor. If any
 * child is absent, construction stops at the first missing id and a NullPointerException names it,
 * so no instance holds a null field.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.arch.widget.DropdownButton;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Instances are fixed holders: every field is final and set once by the private constructor.
 */
public final class UserFragmentWorkspaceUpgradeTeamBinding implements ViewBinding {
  /**
   * Holds the same view object that bind received, cast once to NestedScrollView at construction.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This is a binding for an included layout, not a plain View; the included layout's own children
   * are reached through the fields of this nested binding.
   */
  @NonNull
  public final UserLayoutPaymentCouponsBinding couponLayout;

  @NonNull
  public final RecyclerView equityRecyclerview;

  @NonNull
  public final View memberDivider;

  @NonNull
  public final TextView memberUnit;

  @NonNull
  public final DropdownButton peopleDropdown;

  @NonNull
  public final TextView planComment;

  @NonNull
  public final MaterialCardView planCommentLayout;

  @NonNull
  public final LinearLayout planGroup;

  @NonNull
  public final XXFRoundTextView renewPeopleDescription;

  @NonNull
  public final LinearLayoutCompat renewPeopleGroup;

  @NonNull
  public final TextView renewPeoplePlan;

  @NonNull
  public final TextView renewPeopleTitle;

  @NonNull
  public final XXFRoundTextView renewTimeDescription;

  @NonNull
  public final LinearLayoutCompat renewTimeGroup;

  @NonNull
  public final TextView renewTimePlan;

  @NonNull
  public final TextView renewTimeTitle;

  @NonNull
  public final TextView restTimeTitle;

  @NonNull
  public final View timeDivider;

  @NonNull
  public final TextView timeLeft;

  @NonNull
  public final XXFRoundTextView timeLeftDescription;

  @NonNull
  public final LinearLayoutCompat timeLeftGroup;

  @NonNull
  public final TextView timeUnit;

  @NonNull
  public final TextView tvEquityTitle;

  @NonNull
  public final LinearLayoutCompat upgradeType;

  @NonNull
  public final DropdownButton yearDropdown;

  /**
   * Private so that bind is the only way to create an instance. bind calls it only after every
   * lookup has returned a non-null view, which is what makes the NonNull annotations on the fields
   * hold.
   */
  private UserFragmentWorkspaceUpgradeTeamBinding(@NonNull NestedScrollView rootView,
      @NonNull UserLayoutPaymentCouponsBinding couponLayout,
      @NonNull RecyclerView equityRecyclerview, @NonNull View memberDivider,
      @NonNull TextView memberUnit, @NonNull DropdownButton peopleDropdown,
      @NonNull TextView planComment, @NonNull MaterialCardView planCommentLayout,
      @NonNull LinearLayout planGroup, @NonNull XXFRoundTextView renewPeopleDescription,
      @NonNull LinearLayoutCompat renewPeopleGroup, @NonNull TextView renewPeoplePlan,
      @NonNull TextView renewPeopleTitle, @NonNull XXFRoundTextView renewTimeDescription,
      @NonNull LinearLayoutCompat renewTimeGroup, @NonNull TextView renewTimePlan,
      @NonNull TextView renewTimeTitle, @NonNull TextView restTimeTitle, @NonNull View timeDivider,
      @NonNull TextView timeLeft, @NonNull XXFRoundTextView timeLeftDescription,
      @NonNull LinearLayoutCompat timeLeftGroup, @NonNull TextView timeUnit,
      @NonNull TextView tvEquityTitle, @NonNull LinearLayoutCompat upgradeType,
      @NonNull DropdownButton yearDropdown) {
    this.rootView = rootView;
    this.couponLayout = couponLayout;
    this.equityRecyclerview = equityRecyclerview;
    this.memberDivider = memberDivider;
    this.memberUnit = memberUnit;
    this.peopleDropdown = peopleDropdown;
    this.planComment = planComment;
    this.planCommentLayout = planCommentLayout;
    this.planGroup = planGroup;
    this.renewPeopleDescription = renewPeopleDescription;
    this.renewPeopleGroup = renewPeopleGroup;
    this.renewPeoplePlan = renewPeoplePlan;
    this.renewPeopleTitle = renewPeopleTitle;
    this.renewTimeDescription = renewTimeDescription;
    this.renewTimeGroup = renewTimeGroup;
    this.renewTimePlan = renewTimePlan;
    this.renewTimeTitle = renewTimeTitle;
    this.restTimeTitle = restTimeTitle;
    this.timeDivider = timeDivider;
    this.timeLeft = timeLeft;
    this.timeLeftDescription = timeLeftDescription;
    this.timeLeftGroup = timeLeftGroup;
    this.timeUnit = timeUnit;
    this.tvEquityTitle = tvEquityTitle;
    this.upgradeType = upgradeType;
    this.yearDropdown = yearDropdown;
  }

  /**
   * Overrides ViewBinding's View-returning method with the narrower NestedScrollView type, so
   * callers can use scroll methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build layout params for the root, so layout_ sizes
   * declared on it are not applied until some container assigns params.
   */
  @NonNull
  public static UserFragmentWorkspaceUpgradeTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentWorkspaceUpgradeTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attachToParent is true, so the inflater returns
    // this layout's root rather than the parent. The parent only supplies matching layout params,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.user_fragment_workspace_upgrade_team, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException
      // here, before any binding is made, so a parent is required whenever attachment is asked
      // for.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that carries the expected ids. The root must be a NestedScrollView, or
   * the final cast throws ClassCastException after all lookups have passed.
   */
  @NonNull
  public static UserFragmentWorkspaceUpgradeTeamBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run top to bottom and stop at the first null. For example, if memberUnit and
    // timeLeft were both absent, id would hold R.id.memberUnit when the break fires, and only that
    // name would be reported.
    missingId: {
      id = R.id.couponLayout;
      View couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, so its own bind runs before
      // equityRecyclerview and the later ids are checked.
      UserLayoutPaymentCouponsBinding binding_couponLayout = UserLayoutPaymentCouponsBinding.bind(couponLayout);

      id = R.id.equityRecyclerview;
      // findChildViewById is generic, so its result is assigned straight to the declared type with
      // no explicit cast. A child with the right id but a different view class fails at this
      // assignment with ClassCastException.
      RecyclerView equityRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (equityRecyclerview == null) {
        break missingId;
      }

      id = R.id.memberDivider;
      View memberDivider = ViewBindings.findChildViewById(rootView, id);
      if (memberDivider == null) {
        break missingId;
      }

      id = R.id.memberUnit;
      TextView memberUnit = ViewBindings.findChildViewById(rootView, id);
      if (memberUnit == null) {
        break missingId;
      }

      // Resource ids mix snake_case and camelCase, but each local and field uses the camelCase
      // form, so people_dropdown becomes peopleDropdown.
      id = R.id.people_dropdown;
      DropdownButton peopleDropdown = ViewBindings.findChildViewById(rootView, id);
      if (peopleDropdown == null) {
        break missingId;
      }

      id = R.id.planComment;
      TextView planComment = ViewBindings.findChildViewById(rootView, id);
      if (planComment == null) {
        break missingId;
      }

      id = R.id.planCommentLayout;
      MaterialCardView planCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (planCommentLayout == null) {
        break missingId;
      }

      id = R.id.plan_group;
      LinearLayout planGroup = ViewBindings.findChildViewById(rootView, id);
      if (planGroup == null) {
        break missingId;
      }

      id = R.id.renew_people_description;
      XXFRoundTextView renewPeopleDescription = ViewBindings.findChildViewById(rootView, id);
      if (renewPeopleDescription == null) {
        break missingId;
      }

      id = R.id.renew_people_group;
      LinearLayoutCompat renewPeopleGroup = ViewBindings.findChildViewById(rootView, id);
      if (renewPeopleGroup == null) {
        break missingId;
      }

      id = R.id.renew_people_plan;
      TextView renewPeoplePlan = ViewBindings.findChildViewById(rootView, id);
      if (renewPeoplePlan == null) {
        break missingId;
      }

      id = R.id.renew_people_title;
      TextView renewPeopleTitle = ViewBindings.findChildViewById(rootView, id);
      if (renewPeopleTitle == null) {
        break missingId;
      }

      id = R.id.renew_time_description;
      XXFRoundTextView renewTimeDescription = ViewBindings.findChildViewById(rootView, id);
      if (renewTimeDescription == null) {
        break missingId;
      }

      id = R.id.renew_time_group;
      LinearLayoutCompat renewTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (renewTimeGroup == null) {
        break missingId;
      }

      id = R.id.renew_time_plan;
      TextView renewTimePlan = ViewBindings.findChildViewById(rootView, id);
      if (renewTimePlan == null) {
        break missingId;
      }

      id = R.id.renew_time_title;
      TextView renewTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (renewTimeTitle == null) {
        break missingId;
      }

      id = R.id.restTimeTitle;
      TextView restTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (restTimeTitle == null) {
        break missingId;
      }

      id = R.id.timeDivider;
      View timeDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeDivider == null) {
        break missingId;
      }

      id = R.id.timeLeft;
      TextView timeLeft = ViewBindings.findChildViewById(rootView, id);
      if (timeLeft == null) {
        break missingId;
      }

      id = R.id.timeLeftDescription;
      XXFRoundTextView timeLeftDescription = ViewBindings.findChildViewById(rootView, id);
      if (timeLeftDescription == null) {
        break missingId;
      }

      id = R.id.time_left_group;
      LinearLayoutCompat timeLeftGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeLeftGroup == null) {
        break missingId;
      }

      id = R.id.timeUnit;
      TextView timeUnit = ViewBindings.findChildViewById(rootView, id);
      if (timeUnit == null) {
        break missingId;
      }

      id = R.id.tvEquityTitle;
      TextView tvEquityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEquityTitle == null) {
        break missingId;
      }

      id = R.id.upgradeType;
      LinearLayoutCompat upgradeType = ViewBindings.findChildViewById(rootView, id);
      if (upgradeType == null) {
        break missingId;
      }

      id = R.id.yearDropdown;
      DropdownButton yearDropdown = ViewBindings.findChildViewById(rootView, id);
      if (yearDropdown == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root itself is cast, not searched, so the
      // root's own id plays no part in binding.
      return new UserFragmentWorkspaceUpgradeTeamBinding((NestedScrollView) rootView,
          binding_couponLayout, equityRecyclerview, memberDivider, memberUnit, peopleDropdown,
          planComment, planCommentLayout, planGroup, renewPeopleDescription, renewPeopleGroup,
          renewPeoplePlan, renewPeopleTitle, renewTimeDescription, renewTimeGroup, renewTimePlan,
          renewTimeTitle, restTimeTitle, timeDivider, timeLeft, timeLeftDescription, timeLeftGroup,
          timeUnit, tvEquityTitle, upgradeType, yearDropdown);
    }
    // Runs only after a break, when id holds the missing child's id. getResourceName turns it into
    // the package:type/entry form, so a failed yearDropdown lookup yields a message ending in
    // id/yearDropdown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
