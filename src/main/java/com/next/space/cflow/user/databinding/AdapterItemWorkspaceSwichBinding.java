/*
 * Wraps one workspace row built on a ConstraintLayout root that holds two MaterialButtons, a
 * status image, an ImageFilterView, two text views and a user icon. Both inflate overloads end in
 * bind, which is also the entry point for a view inflated elsewhere from the same layout. bind
 * resolves the seven children in a fixed order. It either returns a binding with all of them set
 * or throws for the first one it cannot find.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class AdapterItemWorkspaceSwichBinding implements ViewBinding {
  /**
   * The ConstraintLayout root, private so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton inviteMembers;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageFilterView newMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final MaterialButton workspaceSettings;

  /**
   * Private; bind calls it only after checking that none of the seven views is null.
   */
  private AdapterItemWorkspaceSwichBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton inviteMembers, @NonNull ImageView ivStatus,
      @NonNull ImageFilterView newMessage, @NonNull TextView tvName, @NonNull TextView tvType,
      @NonNull UserIconView userIcon, @NonNull MaterialButton workspaceSettings) {
    this.rootView = rootView;
    this.inviteMembers = inviteMembers;
    this.ivStatus = ivStatus;
    this.newMessage = newMessage;
    this.tvName = tvName;
    this.tvType = tvType;
    this.userIcon = userIcon;
    this.workspaceSettings = workspaceSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemWorkspaceSwichBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the root's layout attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemWorkspaceSwichBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false regardless of attachToParent, so the inflater returns this row rather than the
    // parent; the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.adapter_item_workspace_swich, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemWorkspaceSwichBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups go invite_members, iv_status, new_message, tv_name, tv_type, user_icon,
    // workspace_settings. If only workspace_settings is absent, the six earlier lookups succeed
    // and the block is left with id at R.id.workspace_settings.
    missingId: {
      id = R.id.invite_members;
      MaterialButton inviteMembers = ViewBindings.findChildViewById(rootView, id);
      if (inviteMembers == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.new_message;
      ImageFilterView newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.workspace_settings;
      MaterialButton workspaceSettings = ViewBindings.findChildViewById(rootView, id);
      if (workspaceSettings == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a
      // ConstraintLayout, even if all seven children exist.
      return new AdapterItemWorkspaceSwichBinding((ConstraintLayout) rootView, inviteMembers,
          ivStatus, newMessage, tvName, tvType, userIcon, workspaceSettings);
    }
    // Resolves the id left by the failed lookup to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
