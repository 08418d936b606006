/*
 * Binds the screen that chooses how to confirm a phone change, holding two round buttons and a
 * title bar. The inflate overloads create the tree from
 * R.layout.user_fragment_phone_changes_choose and defer to bind. bind verifies every child before
 * constructing the immutable holder, so callers read the fields without null checks.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundButton;

public final class UserFragmentPhoneChangesChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * authByCode and authByPass share one widget type and differ only by the id they were found
   * under.
   */
  @NonNull
  public final XXFRoundButton authByCode;

  @NonNull
  public final XXFRoundButton authByPass;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentPhoneChangesChooseBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull XXFRoundButton authByCode, @NonNull XXFRoundButton authByPass,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.authByCode = authByCode;
    this.authByPass = authByPass;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPhoneChangesChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPhoneChangesChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done after it, so passing true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_phone_changes_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPhoneChangesChooseBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id to report it.
    int id;
    missingId: {
      // If both buttons are missing, the error names auth_by_code, the first id checked.
      id = R.id.auth_by_code;
      XXFRoundButton authByCode = ViewBindings.findChildViewById(rootView, id);
      if (authByCode == null) {
        break missingId;
      }

      id = R.id.auth_by_pass;
      XXFRoundButton authByPass = ViewBindings.findChildViewById(rootView, id);
      if (authByPass == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast holds only if the layout root is a LinearLayoutCompat.
      return new UserFragmentPhoneChangesChooseBinding((LinearLayoutCompat) rootView, authByCode,
          authByPass, titleBar);
    }
    // Turns the failing int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
