/*
 * Binds the password-based phone auth screen: a ConstraintLayout root with an XXFRoundButton, a
 * PasswordInputLayout and a TitleBar. inflate delegates to bind, which finds the three children by
 * id. It throws naming the first one missing and otherwise stores all three in final fields.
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
import com.next.space.cflow.user.ui.widget.PasswordInputLayout;
import com.zenrorel.view.round.XXFRoundButton;

public final class UserFragmentPhoneAuthByPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed XXFRoundButton, so its own members are reachable without casting.
   */
  @NonNull
  public final XXFRoundButton next;

  @NonNull
  public final PasswordInputLayout passwordLayout;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Called only from bind after all three lookups succeed.
   */
  private UserFragmentPhoneAuthByPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundButton next, @NonNull PasswordInputLayout passwordLayout,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.next = next;
    this.passwordLayout = passwordLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPhoneAuthByPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPhoneAuthByPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only shapes layout params; adding is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_phone_auth_by_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPhoneAuthByPasswordBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.next;
      // The lookup order (next, password_layout, title_bar) decides which id is reported when
      // several are missing.
      XXFRoundButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.password_layout;
      PasswordInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view is not a ConstraintLayout.
      return new UserFragmentPhoneAuthByPasswordBinding((ConstraintLayout) rootView, next,
          passwordLayout, titleBar);
    }
    // Example: if only password_layout is absent, id still holds R.id.password_layout, and
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
