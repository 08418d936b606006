package com.next.space.cflow.editor.databinding;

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
import com.next.space.cflow.editor.R;

/**
 * Binds the editor_adapter_item_member layout: a LinearLayout root; ids: is_guest (TextView), tv_name (TextView), user_icon (UserIconView), tv_phone (TextView), tv_role (TextView), iv_expand (ImageView).
 */
public final class EditorAdapterItemMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView isGuest;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final ImageView ivExpand;

  private EditorAdapterItemMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView isGuest, @NonNull TextView tvName, @NonNull UserIconView userIcon, @NonNull TextView tvPhone, @NonNull TextView tvRole, @NonNull ImageView ivExpand) {
    this.rootView = rootView;
    this.isGuest = isGuest;
    this.tvName = tvName;
    this.userIcon = userIcon;
    this.tvPhone = tvPhone;
    this.tvRole = tvRole;
    this.ivExpand = ivExpand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorAdapterItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorAdapterItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_adapter_item_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorAdapterItemMemberBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.is_guest;
      TextView isGuest = ViewBindings.findChildViewById(rootView, id);
      if (isGuest == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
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

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      return new EditorAdapterItemMemberBinding((LinearLayout) rootView, isGuest, tvName, userIcon, tvPhone, tvRole, ivExpand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
