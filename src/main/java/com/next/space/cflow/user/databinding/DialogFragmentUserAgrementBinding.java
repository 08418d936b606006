/*
 * Binds the user agreement dialog layout, whose root is a LinearLayout rather than a
 * ConstraintLayout. It exposes two agreement text views, btnDddd and a commit button. bind
 * resolves them in that order and fails on the first missing one. The inflate overloads build the
 * tree and pass it to bind, so every field is non-null once an instance exists.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundButton;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogFragmentUserAgrementBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, matching both the getRoot return type and the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agreementTv1;

  @NonNull
  public final TextView agreementTv2;

  /**
   * Declared as XXFRoundTextView, so the view under btn_dddd must have this type or bind throws
   * ClassCastException.
   */
  @NonNull
  public final XXFRoundTextView btnDddd;

  @NonNull
  public final XXFRoundButton commitBtn;

  private DialogFragmentUserAgrementBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agreementTv1, @NonNull TextView agreementTv2,
      @NonNull XXFRoundTextView btnDddd, @NonNull XXFRoundButton commitBtn) {
    this.rootView = rootView;
    this.agreementTv1 = agreementTv1;
    this.agreementTv2 = agreementTv2;
    this.btnDddd = btnDddd;
    this.commitBtn = commitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentUserAgrementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentUserAgrementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here; attaching is a separate step below.
    View root = inflater.inflate(R.layout.dialog_fragment_user_agrement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentUserAgrementBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.agreement_tv1;
      TextView agreementTv1 = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv1 == null) {
        break missingId;
      }

      id = R.id.agreement_tv2;
      TextView agreementTv2 = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv2 == null) {
        break missingId;
      }

      id = R.id.btn_dddd;
      XXFRoundTextView btnDddd = ViewBindings.findChildViewById(rootView, id);
      if (btnDddd == null) {
        break missingId;
      }

      id = R.id.commit_btn;
      XXFRoundButton commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout, such as a ConstraintLayout tree passed to
      // bind, fails at this cast.
      return new DialogFragmentUserAgrementBinding((LinearLayout) rootView, agreementTv1,
          agreementTv2, btnDddd, commitBtn);
    }
    // If agreement_tv1 is present but agreement_tv2 is absent, id still holds agreement_tv2, so
    // its name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
