/*
 * Wraps one inflated workspace member row, giving typed access to its expand image, three text
 * views and user icon. Either inflate overload inflates the row layout and passes the root to
 * bind. bind looks up each child and returns a fully populated binding, or it throws naming the
 * first view it could not find.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class AdapterItemWorkspaceMemberBinding implements ViewBinding {
  /**
   * The row's LinearLayout root, exposed only through getRoot with that concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final UserIconView userIcon;

  private AdapterItemWorkspaceMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivExpand, @NonNull TextView tvName, @NonNull TextView tvPhone,
      @NonNull TextView tvRole, @NonNull UserIconView userIcon) {
    this.rootView = rootView;
    this.ivExpand = ivExpand;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvRole = tvRole;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemWorkspaceMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemWorkspaceMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards, so the returned root is the row itself even when
    // attachToParent is true, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.adapter_item_workspace_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemWorkspaceMemberBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run in the order iv_expand, tv_name, tv_phone, tv_role, user_icon. For example,
    // a row without tv_phone leaves id at R.id.tv_phone, and tv_role and user_icon are never
    // searched.
    missingId: {
      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_role;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Only reached when all five views were found; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new AdapterItemWorkspaceMemberBinding((LinearLayout) rootView, ivExpand, tvName,
          tvPhone, tvRole, userIcon);
    }
    // Only reached through a break, with id holding the missing view; the exception carries its
    // resource name rather than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
