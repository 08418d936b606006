/*
 * Binds a layout of three text views (desc, price, title) under a ConstraintLayout root to final
 * fields. inflate builds the view and then delegates to bind. bind resolves desc, price and title
 * in that order and throws a NullPointerException naming the first absent one, so a successful
 * return always carries all three.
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

public final class UserAdapterPayTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  /**
   * Private: bind is the sole caller and passes only non-null views.
   */
  private UserAdapterPayTestBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull TextView price, @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.price = price;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAdapterPayTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAdapterPayTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params from the parent without adding it
    // yet. The addView below then attaches it, and the inflated row itself, not the parent, goes
    // on to bind.
    View root = inflater.inflate(R.layout.user_adapter_pay_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAdapterPayTestBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each null result breaks out of this block to the throw. The return inside is reached only
    // when nothing was missing.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires the inflated root to be a ConstraintLayout, or the cast throws.
      return new UserAdapterPayTestBinding((ConstraintLayout) rootView, desc, price, title);
    }
    // Example: with desc present and price absent, id holds R.id.price here, and the exception
    // names price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
