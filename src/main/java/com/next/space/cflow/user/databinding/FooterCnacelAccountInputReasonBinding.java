/*
 * Binds a footer layout with a text input field and a count text view. bind checks count_tv, then
 * input_et, and builds the binding once both are present; the inflate overloads only build the
 * tree for it. Nothing in this class links the count to the input, so any syncing between them
 * happens in the code that uses the binding.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class FooterCnacelAccountInputReasonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countTv;

  /**
   * AppCompatEditText, so the view under input_et must be of this type or bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatEditText inputEt;

  private FooterCnacelAccountInputReasonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countTv, @NonNull AppCompatEditText inputEt) {
    this.rootView = rootView;
    this.countTv = countTv;
    this.inputEt = inputEt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterCnacelAccountInputReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the returned root belongs to no container yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterCnacelAccountInputReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; attachToParent is handled by the addView call below.
    View root = inflater.inflate(R.layout.footer_cnacel_account_input_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterCnacelAccountInputReasonBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.input_et;
      AppCompatEditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      // count_tv was looked up first, so when both views are missing the message names count_tv.
      return new FooterCnacelAccountInputReasonBinding((ConstraintLayout) rootView, countTv,
          inputEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
