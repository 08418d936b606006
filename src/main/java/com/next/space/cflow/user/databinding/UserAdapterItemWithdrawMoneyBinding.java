/*
 * Gives typed access to the five text views of an inflated list row, held in final fields beside
 * its ConstraintLayout root. Callers either inflate the layout through one of the two inflate
 * overloads or pass an existing view to bind. Both paths end in bind, which returns a fully filled
 * binding or throws a NullPointerException naming the first id it could not find.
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

import com.next.space.cflow.user.R;

public final class UserAdapterItemWithdrawMoneyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moneyValue;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userPhone;

  /**
   * Only bind calls this, after confirming that each child exists.
   */
  private UserAdapterItemWithdrawMoneyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moneyValue, @NonNull TextView time, @NonNull TextView title,
      @NonNull TextView userName, @NonNull TextView userPhone) {
    this.rootView = rootView;
    this.moneyValue = moneyValue;
    this.time = time;
    this.title = title;
    this.userName = userName;
    this.userPhone = userPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAdapterItemWithdrawMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container: nothing is attached, and the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAdapterItemWithdrawMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens by hand below rather than through the inflater. Asking the inflater to
    // attach would return the parent, not the row, and bind needs the row's root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.user_adapter_item_withdraw_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAdapterItemWithdrawMoneyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Checks run in the order moneyValue, time, title, userName, userPhone. If both title and
    // userPhone are absent, the break happens at title, and only title's id is reported.
    missingId: {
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

      // The cast assumes the layout's top element is a ConstraintLayout.
      return new UserAdapterItemWithdrawMoneyBinding((ConstraintLayout) rootView, moneyValue, time,
          title, userName, userPhone);
    }
    // getResourceName turns the numeric id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
