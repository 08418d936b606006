/*
 * Wraps one inflated row layout so callers reach its seven named child views through final fields
 * instead of repeated id lookups. Both inflate overloads end in bind, which resolves every child
 * against the root and builds the object only when all are present. Otherwise bind throws a
 * NullPointerException naming the first missing id. getRoot returns the ConstraintLayout the row
 * was built from, and no field changes after construction.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class UserAdapterItemSpaceMoneyDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moneyType;

  @NonNull
  public final TextView moneyValue;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Typed as UserIconView rather than TextView, so the view bind finds at this id must be of that
   * class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userPhone;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private UserAdapterItemSpaceMoneyDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moneyType, @NonNull TextView moneyValue, @NonNull TextView time,
      @NonNull TextView title, @NonNull UserIconView userIcon, @NonNull TextView userName,
      @NonNull TextView userPhone) {
    this.rootView = rootView;
    this.moneyType = moneyType;
    this.moneyValue = moneyValue;
    this.time = time;
    this.title = title;
    this.userIcon = userIcon;
    this.userName = userName;
    this.userPhone = userPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAdapterItemSpaceMoneyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes have no container to
    // turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAdapterItemSpaceMoneyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done below. The parent then only
    // supplies layout params, and bind gets the row's own root rather than the parent. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.user_adapter_item_space_money_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAdapterItemSpaceMoneyDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw with id still set. id
    // is declared outside the block so its value survives the break.
    missingId: {
      id = R.id.moneyType;
      TextView moneyType = ViewBindings.findChildViewById(rootView, id);
      if (moneyType == null) {
        break missingId;
      }

      id = R.id.moneyValue;
      TextView moneyValue = ViewBindings.findChildViewById(rootView, id);
      if (moneyValue == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.userIcon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPhone;
      TextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast requires the layout's top element
      // to be a ConstraintLayout.
      return new UserAdapterItemSpaceMoneyDetailsBinding((ConstraintLayout) rootView, moneyType,
          moneyValue, time, title, userIcon, userName, userPhone);
    }
    // Example: if moneyType and moneyValue are found but time is not, id still holds R.id.time,
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
