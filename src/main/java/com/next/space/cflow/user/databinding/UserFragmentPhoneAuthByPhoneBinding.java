/*
 * Binds the phone-code verification layout to typed, non-null fields. Both inflate overloads build
 * the view tree and pass it to bind, which finds the code input, next button, send-tips text and
 * title bar by id. A caller either inflates through this class or hands an already inflated root
 * to bind. Either way, a missing child throws instead of producing a holder with null fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.next.space.cflow.user.ui.widget.VerifyCodeInputLayout;
import com.zenrorel.view.round.XXFRoundButton;

public final class UserFragmentPhoneAuthByPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final VerifyCodeInputLayout codeLayout;

  @NonNull
  public final XXFRoundButton next;

  @NonNull
  public final TextView sendTips;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private UserFragmentPhoneAuthByPhoneBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull VerifyCodeInputLayout codeLayout, @NonNull XXFRoundButton next,
      @NonNull TextView sendTips, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.next = next;
    this.sendTips = sendTips;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPhoneAuthByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPhoneAuthByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching is done below, and
    // parent must be non-null when attachToParent is true or addView fails.
    View root = inflater.inflate(R.layout.user_fragment_phone_auth_by_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPhoneAuthByPhoneBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id to report it.
    int id;
    missingId: {
      // Lookups run in this order, so only the first absent id is reported: if next and send_tips
      // are both missing, the message names next.
      id = R.id.code_layout;
      VerifyCodeInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.next;
      XXFRoundButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.send_tips;
      TextView sendTips = ViewBindings.findChildViewById(rootView, id);
      if (sendTips == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new UserFragmentPhoneAuthByPhoneBinding((LinearLayoutCompat) rootView, codeLayout,
          next, sendTips, titleBar);
    }
    // getResourceName turns the int id into its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
