/*
 * Connects the user_fragment_binding_email layout to four typed fields. inflate builds the tree
 * and hands its root to bind. bind finds each required child by id, in the order written, and
 * stores them with the root. The root is a MaxOrMinLayout, so any view passed to bind must be one.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentBindingEmailBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final EditText code;

  @NonNull
  public final TextView codeBtn;

  @NonNull
  public final EditText email;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentBindingEmailBinding(@NonNull MaxOrMinLayout rootView, @NonNull EditText code,
      @NonNull TextView codeBtn, @NonNull EditText email, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.code = code;
    this.codeBtn = codeBtn;
    this.email = email;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentBindingEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned root has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentBindingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand means bind always receives the layout's own
    // root, not the parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.user_fragment_binding_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentBindingEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is updated before each lookup so that, after a break, it names the missing child. A
      // view under this id that is not an EditText throws ClassCastException here.
      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.codeBtn;
      TextView codeBtn = ViewBindings.findChildViewById(rootView, id);
      if (codeBtn == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast comes only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new UserFragmentBindingEmailBinding((MaxOrMinLayout) rootView, code, codeBtn, email,
          titleBar);
    }
    // The resource name, in the form package:id/entry, is appended to the message. For example, a
    // missing code view gives package:id/code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
