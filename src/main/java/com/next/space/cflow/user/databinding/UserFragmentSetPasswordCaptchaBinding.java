/*
 * Gives typed access to the five views and the MaxOrMinLayout root of the
 * user_fragment_set_password_captcha layout. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each required child by id in a fixed order and throws
 * NullPointerException naming the first one missing. The found views are kept in final fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentSetPasswordCaptchaBinding implements ViewBinding {
  /**
   * The root's concrete type; bind casts the view it receives to this type, so a different root
   * class throws ClassCastException.
   */
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView account;

  /**
   * An EditText where the other text fields are TextView, so only this field and newPassword
   * accept typed input unless the layout sets more.
   */
  @NonNull
  public final EditText code;

  /**
   * Typed TextView, so any click behaviour comes from the caller rather than from this class.
   */
  @NonNull
  public final TextView codeBtn;

  @NonNull
  public final ImageView hideBtn;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentSetPasswordCaptchaBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView account, @NonNull EditText code, @NonNull TextView codeBtn,
      @NonNull ImageView hideBtn, @NonNull EditText newPassword, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.account = account;
    this.code = code;
    this.codeBtn = codeBtn;
    this.hideBtn = hideBtn;
    this.newPassword = newPassword;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentSetPasswordCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentSetPasswordCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens afterwards, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_set_password_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentSetPasswordCaptchaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup so that after a break the error path reports the view
      // that failed. Lookups stop at the first miss, so with several missing only the earliest in
      // this order is named.
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.codeBtn;
      TextView codeBtn = ViewBindings.findChildViewById(rootView, id);
      if (codeBtn == null) {
        break missingId;
      }

      id = R.id.hideBtn;
      ImageView hideBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideBtn == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the arguments must keep the constructor's
      // parameter order.
      return new UserFragmentSetPasswordCaptchaBinding((MaxOrMinLayout) rootView, account, code,
          codeBtn, hideBtn, newPassword, titleBar);
    }
    // getResourceName gives a readable name of the form package:id/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
