/*
 * Holds the ConstraintLayout root of a public share list item and fourteen child views: a
 * BlockIconView, five text views, seven image views and a LinearLayout. A caller inflates the
 * layout, or passes an already built view, and receives a binding whose public fields reach each
 * child directly. bind checks the children one by one in declaration order and stops at the first
 * one missing, so a binding exists only when all fourteen were found.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemSpacePublicShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView iconCopy;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView iconLock;

  @NonNull
  public final ImageView iconMoney;

  @NonNull
  public final ImageView iconOriginalLink;

  @NonNull
  public final ImageView iconPrint;

  @NonNull
  public final ImageView iconSubscription;

  @NonNull
  public final ImageView iconUrl;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView subscriptionInfo;

  @NonNull
  public final TextView title;

  /**
   * Private and called only from bind after every lookup returned non-null, so each public field
   * is non-null and fixed for the life of the binding.
   */
  private AdapterItemSpacePublicShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull TextView copy, @NonNull TextView date,
      @NonNull ImageView iconCopy, @NonNull LinearLayout iconLayout, @NonNull ImageView iconLock,
      @NonNull ImageView iconMoney, @NonNull ImageView iconOriginalLink,
      @NonNull ImageView iconPrint, @NonNull ImageView iconSubscription,
      @NonNull ImageView iconUrl, @NonNull TextView subTitle, @NonNull TextView subscriptionInfo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.copy = copy;
    this.date = date;
    this.iconCopy = iconCopy;
    this.iconLayout = iconLayout;
    this.iconLock = iconLock;
    this.iconMoney = iconMoney;
    this.iconOriginalLink = iconOriginalLink;
    this.iconPrint = iconPrint;
    this.iconSubscription = iconSubscription;
    this.iconUrl = iconUrl;
    this.subTitle = subTitle;
    this.subscriptionInfo = subscriptionInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemSpacePublicShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemSpacePublicShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while the inflater attaches nothing; if attachToParent is
    // true, addView attaches the root before bind runs, so a bind failure leaves the view already
    // inside parent.
    View root = inflater.inflate(R.layout.adapter_item_space_public_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemSpacePublicShareBinding bind(@NonNull View rootView) {
    // Lookups run from blockIcon through title, and id always holds the ID being tried. If a
    // layout lacked both iconMoney and title, the block would break at iconMoney, the message
    // would name only iconMoney, and title would never be checked.
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView. The typed assignment requires the
      // found view to be a BlockIconView, so a view of another class under this ID fails with
      // ClassCastException instead of the missing-ID exception.
      id = R.id.blockIcon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.copy;
      TextView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.iconCopy;
      ImageView iconCopy = ViewBindings.findChildViewById(rootView, id);
      if (iconCopy == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.iconLock;
      ImageView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = R.id.iconMoney;
      ImageView iconMoney = ViewBindings.findChildViewById(rootView, id);
      if (iconMoney == null) {
        break missingId;
      }

      id = R.id.iconOriginalLink;
      ImageView iconOriginalLink = ViewBindings.findChildViewById(rootView, id);
      if (iconOriginalLink == null) {
        break missingId;
      }

      id = R.id.iconPrint;
      ImageView iconPrint = ViewBindings.findChildViewById(rootView, id);
      if (iconPrint == null) {
        break missingId;
      }

      id = R.id.iconSubscription;
      ImageView iconSubscription = ViewBindings.findChildViewById(rootView, id);
      if (iconSubscription == null) {
        break missingId;
      }

      id = R.id.iconUrl;
      ImageView iconUrl = ViewBindings.findChildViewById(rootView, id);
      if (iconUrl == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionInfo;
      TextView subscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type;
      // this happens only after all fourteen children are found.
      return new AdapterItemSpacePublicShareBinding((ConstraintLayout) rootView, blockIcon, copy,
          date, iconCopy, iconLayout, iconLock, iconMoney, iconOriginalLink, iconPrint,
          iconSubscription, iconUrl, subTitle, subscriptionInfo, title);
    }
    // Reached only through a break: getResourceName turns the numeric ID that failed into its
    // resource name, so the exception reads as a resource name and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
