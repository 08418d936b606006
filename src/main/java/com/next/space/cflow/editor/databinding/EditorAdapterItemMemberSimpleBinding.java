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

/**
 * Binds the editor_adapter_item_member_simple layout: a LinearLayout root; ids: user_icon (UserIconView), user_name (TextView), selected (View), is_guest (TextView).
 */
public final class EditorAdapterItemMemberSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View selected;

  @NonNull
  public final TextView isGuest;

  private EditorAdapterItemMemberSimpleBinding(@NonNull LinearLayout rootView, @NonNull UserIconView userIcon, @NonNull TextView userName, @NonNull View selected, @NonNull TextView isGuest) {
    this.rootView = rootView;
    this.userIcon = userIcon;
    this.userName = userName;
    this.selected = selected;
    this.isGuest = isGuest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorAdapterItemMemberSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorAdapterItemMemberSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_adapter_item_member_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorAdapterItemMemberSimpleBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.selected;
      View selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.is_guest;
      TextView isGuest = ViewBindings.findChildViewById(rootView, id);
      if (isGuest == null) {
        break missingId;
      }

      return new EditorAdapterItemMemberSimpleBinding((LinearLayout) rootView, userIcon, userName, selected, isGuest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
