/*
 * Binds the fragment_user_cancel_account_service layout to the same set of views as the
 * cancel-account agreement screen: a ConstraintLayout root holding commit_btn as an
 * XXFRoundButton, a RecyclerView with the ID recyclerView, and a TitleBar. The inflate overloads
 * build the tree and pass the root to bind. bind resolves the three IDs in order and either
 * returns a fully populated holder or throws for the first ID that is missing.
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

public final class FragmentUserCancelAccountServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundButton commitBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private; instances come only from bind, after every lookup has succeeded.
   */
  private FragmentUserCancelAccountServiceBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentUserCancelAccountServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCancelAccountServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout root, which bind casts to
    // ConstraintLayout. When attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_user_cancel_account_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCancelAccountServiceBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the ID whose lookup returned null. For example, with commit_btn
    // missing, the error names commit_btn, and recyclerView and title_bar are never looked up.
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

      // Throws ClassCastException unless the layout's root element is a ConstraintLayout.
      return new FragmentUserCancelAccountServiceBinding((ConstraintLayout) rootView, commitBtn,
          recyclerView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
