/*
 * Gives typed access to the user_fragment_workspace_members layout: a MaxOrMinLayout root holding
 * a RecyclerView and a TitleBar. The inflate overloads inflate the layout and pass its root to
 * bind. bind resolves recycler_view and then title_bar, and builds the object only when both
 * exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentWorkspaceMembersBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentWorkspaceMembersBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentWorkspaceMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentWorkspaceMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the root take layout params from parent while the inflater
    // still returns the layout root. addView then attaches it, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.user_fragment_workspace_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentWorkspaceMembersBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, reported if it is missing.
    int id;
    // If recycler_view is missing, title_bar is never looked up and the message names
    // recycler_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Casting to MaxOrMinLayout fails with ClassCastException if the layout root is of another
      // class, even when both children were found.
      return new UserFragmentWorkspaceMembersBinding((MaxOrMinLayout) rootView, recyclerView,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
