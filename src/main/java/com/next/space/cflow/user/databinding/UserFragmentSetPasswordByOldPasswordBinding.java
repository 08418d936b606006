/*
 * Gives typed access to the four views and the MaxOrMinLayout root of the
 * user_fragment_set_password_by_old_password layout. Both inflate overloads end in bind, which
 * looks up each required child by id and throws with the missing view's resource name on the first
 * miss. The resulting object keeps these references in final fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentSetPasswordByOldPasswordBinding implements ViewBinding {
  /**
   * The root's concrete type; bind casts to it, so a root of any other class fails there.
   */
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final ImageView hideBtn;

  /**
   * Both password fields are plain EditText; this class sets no input type or listeners, so those
   * come from the layout XML or the caller.
   */
  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentSetPasswordByOldPasswordBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull ImageView hideBtn, @NonNull EditText newPassword, @NonNull EditText oldPassword,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.hideBtn = hideBtn;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentSetPasswordByOldPasswordBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentSetPasswordByOldPasswordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; it is attached afterwards, and only if
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_set_password_by_old_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentSetPasswordByOldPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before each lookup so the error path below can name the view that was not
      // found; the first missing view ends the search.
      id = R.id.hideBtn;
      ImageView hideBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideBtn == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a wrong root type throws ClassCastException
      // here.
      return new UserFragmentSetPasswordByOldPasswordBinding((MaxOrMinLayout) rootView, hideBtn,
          newPassword, oldPassword, titleBar);
    }
    // Converts the failing id into a name of the form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
