/*
 * Binds the password choose screen: a ConstraintLayout root with three included rows (email,
 * password, phone), a divider View and a TitleBar. For each row, bind finds the row's root view by
 * id and wraps it in a LayoutUserBindingItemBinding, so callers reach the row's views through that
 * nested binding rather than a plain View. Inflation always ends in bind, which throws on the
 * first missing id and otherwise returns a binding with final fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentPasswordChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built from the view found under R.id.email.
   */
  @NonNull
  public final LayoutUserBindingItemBinding email;

  /**
   * Held as a plain View, since bind only requires that it exists.
   */
  @NonNull
  public final View emailDivider;

  @NonNull
  public final LayoutUserBindingItemBinding password;

  @NonNull
  public final LayoutUserBindingItemBinding phone;

  @NonNull
  public final TitleBar titleBar;

  /**
   * email, password and phone share one type, so their order here must match the call in bind or
   * two rows would swap without a compile error.
   */
  private UserFragmentPasswordChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutUserBindingItemBinding email, @NonNull View emailDivider,
      @NonNull LayoutUserBindingItemBinding password, @NonNull LayoutUserBindingItemBinding phone,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.email = email;
    this.emailDivider = emailDivider;
    this.password = password;
    this.phone = phone;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPasswordChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPasswordChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only shapes layout params; adding is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_password_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPasswordChooseBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.email;
      View email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }
      // The nested binding is built as soon as the row is found, before the divider and later ids
      // are checked.
      LayoutUserBindingItemBinding binding_email = LayoutUserBindingItemBinding.bind(email);

      id = R.id.emailDivider;
      // Checked between two included rows, so its position decides which id is named when several
      // are missing.
      View emailDivider = ViewBindings.findChildViewById(rootView, id);
      if (emailDivider == null) {
        break missingId;
      }

      id = R.id.password;
      View password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_password = LayoutUserBindingItemBinding.bind(password);

      id = R.id.phone;
      View phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_phone = LayoutUserBindingItemBinding.bind(phone);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Receives the nested bindings, not the raw row views; the root cast throws
      // ClassCastException if the top view is not a ConstraintLayout.
      return new UserFragmentPasswordChooseBinding((ConstraintLayout) rootView, binding_email,
          emailDivider, binding_password, binding_phone, titleBar);
    }
    // id holds the failed lookup, for example R.id.phone when only that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
