/*
 * Binds the views of the fragment_user_auth_send_email_code layout to typed fields: two EditText
 * inputs (email_et, sms_et), the TextViews btnSubmit and sms_btn, and a TitleBar, all under a
 * LinearLayout root. Both inflate overloads build the layout and pass its root to bind. bind looks
 * up each view by ID and constructs the holder, and it can also be called directly on a view that
 * was inflated elsewhere. The fields are final, so a holder keeps the same views for its whole
 * life.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class FragmentUserAuthSendEmailCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final TextView smsBtn;

  @NonNull
  public final EditText smsEt;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned non-null.
   */
  private FragmentUserAuthSendEmailCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubmit, @NonNull EditText emailEt, @NonNull TextView smsBtn,
      @NonNull EditText smsEt, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.emailEt = emailEt;
    this.smsBtn = smsBtn;
    this.smsEt = smsEt;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAuthSendEmailCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAuthSendEmailCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs for the LinearLayout cast, while parent still supplies layout params. When
    // attachToParent is true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_user_auth_send_email_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAuthSendEmailCodeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being looked up, so a break leaves it naming the first
    // missing view. For example, if sms_btn is absent, id ends as R.id.sms_btn, and sms_et and
    // title_bar are never searched.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.email_et;
      EditText emailEt = ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.sms_btn;
      TextView smsBtn = ViewBindings.findChildViewById(rootView, id);
      if (smsBtn == null) {
        break missingId;
      }

      id = R.id.sms_et;
      EditText smsEt = ViewBindings.findChildViewById(rootView, id);
      if (smsEt == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentUserAuthSendEmailCodeBinding((LinearLayout) rootView, btnSubmit, emailEt,
          smsBtn, smsEt, titleBar);
    }
    // getResourceName turns the integer ID into its package:id/entry form, so the exception names
    // the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
