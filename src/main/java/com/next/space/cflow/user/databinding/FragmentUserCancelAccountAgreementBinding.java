/*
 * Binds the fragment_user_cancel_account_agreement layout, whose root is a ConstraintLayout, to
 * three typed fields: an XXFRoundButton commit_btn, a RecyclerView with the ID recyclerView, and a
 * TitleBar. Callers either inflate through this class or call bind on an existing root. bind
 * resolves the IDs in the order commit_btn, recyclerView, title_bar and builds the holder only
 * when every one is found.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundButton;

public final class FragmentUserCancelAccountAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by commit_btn and typed as XXFRoundButton, so the layout must declare a compatible
   * class or bind throws ClassCastException.
   */
  @NonNull
  public final XXFRoundButton commitBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private FragmentUserCancelAccountAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundButton commitBtn, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.commitBtn = commitBtn;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserCancelAccountAgreementBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCancelAccountAgreementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so inflate returns the layout root itself. Attaching is done
    // afterwards by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_cancel_account_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCancelAccountAgreementBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so after a break it identifies the missing view. If
    // recyclerView is absent, the message names it and title_bar is not searched.
    missingId: {
      id = R.id.commit_btn;
      XXFRoundButton commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout, matching the type returned by
      // getRoot.
      return new FragmentUserCancelAccountAgreementBinding((ConstraintLayout) rootView, commitBtn,
          recyclerView, titleBar);
    }
    // Runs only after a break. The full resource name, in package:id/entry form, is placed in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
