/*
 * Binds the fragment_user_cancel_sms_code layout, which has a ConstraintLayout root, to typed
 * fields: a MaterialButton under the ID cnacel_account_btn, the TextViews desc and send_code, an
 * EditText sms_et, and a TitleBar. Both inflate overloads build the layout and forward its root to
 * bind. bind resolves the five IDs in a fixed order and constructs the holder only if all five are
 * found. The fields are public and final for direct access.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class FragmentUserCancelSmsCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field and ID keep the spelling cnacel, so any code looking up or referencing this button must
   * use that exact name.
   */
  @NonNull
  public final MaterialButton cnacelAccountBtn;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final EditText smsEt;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private FragmentUserCancelSmsCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cnacelAccountBtn, @NonNull TextView desc, @NonNull TextView sendCode,
      @NonNull EditText smsEt, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.cnacelAccountBtn = cnacelAccountBtn;
    this.desc = desc;
    this.sendCode = sendCode;
    this.smsEt = smsEt;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserCancelSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCancelSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root for bind rather than parent.
    // Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_cancel_sms_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCancelSmsCodeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break reports the right view. If send_code is
    // missing, the message names send_code, and sms_et and title_bar are never searched.
    missingId: {
      id = R.id.cnacel_account_btn;
      MaterialButton cnacelAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (cnacelAccountBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.send_code;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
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

      // The root is cast to ConstraintLayout; a layout with a different root type throws
      // ClassCastException here.
      return new FragmentUserCancelSmsCodeBinding((ConstraintLayout) rootView, cnacelAccountBtn,
          desc, sendCode, smsEt, titleBar);
    }
    // Converts the failing ID to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
