/*
 * Binds the password EditText and the show_password ImageView of layout_user_passowrd. Its single
 * inflate overload adds the layout's views straight into a required parent. That parent then
 * serves as the root, so bind searches it and getRoot returns it.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class LayoutUserPassowrdBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText password;

  @NonNull
  public final ImageView showPassword;

  private LayoutUserPassowrdBinding(@NonNull View rootView, @NonNull EditText password,
      @NonNull ImageView showPassword) {
    this.rootView = rootView;
    this.password = password;
    this.showPassword = showPassword;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserPassowrdBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is only a hint, so null is checked here; the views are inflated into parent,
    // and parent becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater attaches the layout's views to
    // parent, so bind receives parent rather than a new view.
    inflater.inflate(R.layout.layout_user_passowrd, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutUserPassowrdBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.show_password;
      ImageView showPassword = ViewBindings.findChildViewById(rootView, id);
      if (showPassword == null) {
        break missingId;
      }

      // No cast is made here, so any View holding both ids can serve as root.
      return new LayoutUserPassowrdBinding(rootView, password, showPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
