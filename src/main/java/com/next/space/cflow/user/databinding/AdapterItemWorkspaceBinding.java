/*
 * Wraps one inflated workspace list row and resolves its fourteen child views once, so callers
 * reach them as typed final fields instead of repeated lookups. Control enters through either
 * inflate overload, which inflates the row layout and hands the root to bind. bind can also be
 * called directly on a view already inflated from the same layout. It checks the children one by
 * one and either builds the binding or throws, so any instance it returns has every field set.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class AdapterItemWorkspaceBinding implements ViewBinding {
  /**
   * The row's outer LinearLayout. It is kept private and handed out only through getRoot, and bind
   * casts the root to this type before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buyAdditionalCapacity;

  @NonNull
  public final TextView buyAi;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final LinearLayout layoutAiCapacity;

  @NonNull
  public final TextView managerSpaceFile;

  @NonNull
  public final TextView tvAdditionalCapacity;

  @NonNull
  public final TextView tvAiDate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpaceCapacity;

  @NonNull
  public final TextView tvSpaceMemberCount;

  @NonNull
  public final TextView tvSpacePurchase;

  @NonNull
  public final TextView tvSpaceType;

  @NonNull
  public final UserIconView userIcon;

  /**
   * Private, so bind is the only way to get an instance, and bind reaches this call only after
   * every lookup returned a non-null view.
   */
  private AdapterItemWorkspaceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buyAdditionalCapacity, @NonNull TextView buyAi,
      @NonNull LinearLayout detailContainer, @NonNull LinearLayout layoutAiCapacity,
      @NonNull TextView managerSpaceFile, @NonNull TextView tvAdditionalCapacity,
      @NonNull TextView tvAiDate, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvSpaceCapacity, @NonNull TextView tvSpaceMemberCount,
      @NonNull TextView tvSpacePurchase, @NonNull TextView tvSpaceType,
      @NonNull UserIconView userIcon) {
    this.rootView = rootView;
    this.buyAdditionalCapacity = buyAdditionalCapacity;
    this.buyAi = buyAi;
    this.detailContainer = detailContainer;
    this.layoutAiCapacity = layoutAiCapacity;
    this.managerSpaceFile = managerSpaceFile;
    this.tvAdditionalCapacity = tvAdditionalCapacity;
    this.tvAiDate = tvAiDate;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvSpaceCapacity = tvSpaceCapacity;
    this.tvSpaceMemberCount = tvSpaceMemberCount;
    this.tvSpacePurchase = tvSpacePurchase;
    this.tvSpaceType = tvSpaceType;
    this.userIcon = userIcon;
  }

  /**
   * Narrows the View return type declared by ViewBinding to the concrete LinearLayout, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container to resolve
    // against; use the three-argument overload when the row goes into a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater uses parent only to build layout params and returns the
    // row itself. When attachToRoot is true, the inflater returns the parent instead, and bind
    // would then search the wrong view.
    View root = inflater.inflate(R.layout.adapter_item_workspace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemWorkspaceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup assigns id first and breaks out on null, so after the block id names the first
    // missing view in this order. For example, if the row has buy_additional_capacity but no
    // buy_ai, the block stops at buy_ai and the twelve later views are never looked up.
    missingId: {
      id = R.id.buy_additional_capacity;
      // findChildViewById searches the views below the root, not the root itself, and returns null
      // instead of throwing when nothing matches.
      TextView buyAdditionalCapacity = ViewBindings.findChildViewById(rootView, id);
      if (buyAdditionalCapacity == null) {
        break missingId;
      }

      id = R.id.buy_ai;
      TextView buyAi = ViewBindings.findChildViewById(rootView, id);
      if (buyAi == null) {
        break missingId;
      }

      id = R.id.detail_container;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.layout_ai_capacity;
      LinearLayout layoutAiCapacity = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiCapacity == null) {
        break missingId;
      }

      id = R.id.managerSpaceFile;
      TextView managerSpaceFile = ViewBindings.findChildViewById(rootView, id);
      if (managerSpaceFile == null) {
        break missingId;
      }

      id = R.id.tv_additional_capacity;
      TextView tvAdditionalCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalCapacity == null) {
        break missingId;
      }

      id = R.id.tv_ai_date;
      TextView tvAiDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAiDate == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_space_capacity;
      TextView tvSpaceCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceCapacity == null) {
        break missingId;
      }

      id = R.id.tv_space_member_count;
      TextView tvSpaceMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceMemberCount == null) {
        break missingId;
      }

      id = R.id.tv_space_purchase;
      TextView tvSpacePurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvSpacePurchase == null) {
        break missingId;
      }

      id = R.id.tv_space_type;
      TextView tvSpaceType = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceType == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast throws ClassCastException if
      // the root passed to bind is not a LinearLayout.
      return new AdapterItemWorkspaceBinding((LinearLayout) rootView, buyAdditionalCapacity,
          buyAi, detailContainer, layoutAiCapacity, managerSpaceFile, tvAdditionalCapacity, tvAiDate,
          tvDate, tvName, tvSpaceCapacity, tvSpaceMemberCount, tvSpacePurchase, tvSpaceType,
          userIcon);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so in the example
    // above the message ends in id/buy_ai rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
