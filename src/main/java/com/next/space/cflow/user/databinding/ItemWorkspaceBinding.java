/*
 * Holds typed references to the name text and the UserIconView inside an inflated item_workspace
 * layout, whose top element is a LinearLayout. inflate creates the views and passes the root to
 * bind. bind looks up space_name_tv, then user_icon, and builds the binding only when both exist.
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

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class ItemWorkspaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spaceNameTv;

  @NonNull
  public final UserIconView userIcon;

  private ItemWorkspaceBinding(@NonNull LinearLayout rootView, @NonNull TextView spaceNameTv,
      @NonNull UserIconView userIcon) {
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
  public static ItemWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params only; adding to parent is a separate step, so bind gets the
    // layout root. Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_workspace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkspaceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.space_name_tv;
      TextView spaceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceNameTv == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ItemWorkspaceBinding((LinearLayout) rootView, spaceNameTv, userIcon);
    }
    // Reports the first missing id; if only user_icon is absent, the message names the resource of
    // R.id.user_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
