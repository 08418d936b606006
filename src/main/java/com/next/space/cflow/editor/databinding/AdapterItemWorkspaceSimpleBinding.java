/*
 * Binds a simple workspace row: a LinearLayout root with a space name text view and a UserIconView
 * with ID user_icon. Both inflate overloads produce the view and end in bind, which fetches the
 * two children in order. bind returns a holder only if both exist and otherwise throws
 * NullPointerException naming the first missing one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemWorkspaceSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spaceNameTv;

  @NonNull
  public final UserIconView userIcon;

  private AdapterItemWorkspaceSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spaceNameTv, @NonNull UserIconView userIcon) {
    this.rootView = rootView;
    this.spaceNameTv = spaceNameTv;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemWorkspaceSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemWorkspaceSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, gives the inflated root its layout params; adding it happens only
    // through the addView call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_workspace_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemWorkspaceSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.space_name_tv;
      TextView spaceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceNameTv == null) {
        break missingId;
      }

      // Checked after space_name_tv, so if both are missing, the message names space_name_tv. A
      // view of another class under user_icon fails with ClassCastException instead.
      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      return new AdapterItemWorkspaceSimpleBinding((LinearLayout) rootView, spaceNameTv, userIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
