/*
 * Binds the phone-change layout to typed fields for the code input, conflict notice, next button,
 * phone field and title bar. inflate creates the tree from R.layout.user_fragment_phone_changes
 * and always ends in bind. bind checks each of the five children before building the holder. A
 * caller needs no null checks on the public fields, because a missing view throws before any
 * instance exists.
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

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.next.space.cflow.user.ui.widget.CheckableEditText;
import com.next.space.cflow.user.ui.widget.VerifyCodeInputLayout;
import com.zenrorel.view.round.XXFRoundButton;

public final class UserFragmentPhoneChangesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerifyCodeInputLayout codeLayout;

  @NonNull
  public final TextView conflictNotice;

  @NonNull
  public final XXFRoundButton next;

  @NonNull
  public final CheckableEditText phone;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Reached only from bind, so each argument here has already passed its null check.
   */
  private UserFragmentPhoneChangesBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerifyCodeInputLayout codeLayout, @NonNull TextView conflictNotice,
      @NonNull XXFRoundButton next, @NonNull CheckableEditText phone,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.conflictNotice = conflictNotice;
    this.next = next;
    this.phone = phone;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPhoneChangesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPhoneChangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; the root is added to parent only after
    // inflation, so attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.user_fragment_phone_changes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentPhoneChangesBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id to report it.
    int id;
    missingId: {
      // The order here decides which id the error names when several are absent, e.g. missing
      // conflict_notice and phone reports conflict_notice.
      id = R.id.code_layout;
      VerifyCodeInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.conflict_notice;
      TextView conflictNotice = ViewBindings.findChildViewById(rootView, id);
      if (conflictNotice == null) {
        break missingId;
      }

      id = R.id.next;
      XXFRoundButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.phone;
      CheckableEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Requires a ConstraintLayout at the layout root; a layout whose root has another type fails
      // this cast even when every child is present.
      return new UserFragmentPhoneChangesBinding((ConstraintLayout) rootView, codeLayout,
          conflictNotice, next, phone, titleBar);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
