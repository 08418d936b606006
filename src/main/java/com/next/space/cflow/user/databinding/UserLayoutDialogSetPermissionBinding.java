/*
 * Binds the set-permission dialog layout, a title text and a RecyclerView, to typed fields.
 * inflate creates the view tree and bind validates it: each id is looked up among the root's
 * descendants, and a missing one raises an exception naming that id. The returned holder exposes
 * the root through getRoot for use as the dialog's content view, while the list adapter and title
 * text are set by the caller.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserLayoutDialogSetPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private UserLayoutDialogSetPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLayoutDialogSetPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLayoutDialogSetPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView separately gives the same result
    // as attaching during inflation, while keeping parent-derived layout params.
    View root = inflater.inflate(R.layout.user_layout_dialog_set_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLayoutDialogSetPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the children of the root and their descendants, not the root
      // itself, so these ids must belong to views nested inside the ConstraintLayout.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast succeeds only when the layout's top element is a ConstraintLayout, which is
      // also the type getRoot returns.
      return new UserLayoutDialogSetPermissionBinding((ConstraintLayout) rootView, recyclerView,
          title);
    }
    // Reached only through a break, after id was set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
