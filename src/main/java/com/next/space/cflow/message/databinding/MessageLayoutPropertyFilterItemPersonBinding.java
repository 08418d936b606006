/*
 * Binds the message_layout_property_filter_item_person layout: a LinearLayoutCompat root holding a
 * UserIconView and a TextView for the name. inflate creates the row, and bind fetches both
 * children by ID, throwing with the resource name of whichever is missing first.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.message.R;

public final class MessageLayoutPropertyFilterItemPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userName;

  /**
   * Reachable only from bind, so both fields come from successful lookups.
   */
  private MessageLayoutPropertyFilterItemPersonBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull UserIconView userIcon, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userIcon = userIcon;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemPersonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root is created without a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemPersonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row root itself, which bind needs; the
    // optional addView then attaches it.
    View root = inflater.inflate(R.layout.message_layout_property_filter_item_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemPersonBinding bind(@NonNull View rootView) {
    int id;
    // user_icon is checked before user_name. Because id is reassigned just before each search, the
    // break leaves the ID of the view that came back null.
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

      return new MessageLayoutPropertyFilterItemPersonBinding((LinearLayoutCompat) rootView,
          userIcon, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
