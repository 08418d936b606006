/*
 * Binds the skin settings layout to typed fields: three TextViews and a TitleBar under a
 * LinearLayoutCompat root. Both inflate overloads build the view tree and hand it to bind, and an
 * already inflated view can go straight to bind. bind looks up each required child by id and
 * either returns a complete binding or throws, so no field of a returned instance is null.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentSkinSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView followSystem;

  @NonNull
  public final TextView skinDark;

  @NonNull
  public final TextView skinLight;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private so that instances come only from bind, after each argument has been found non-null.
   */
  private UserFragmentSkinSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView followSystem, @NonNull TextView skinDark, @NonNull TextView skinLight,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.followSystem = followSystem;
    this.skinDark = skinDark;
    this.skinLight = skinLight;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentSkinSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentSkinSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params, because attach is forced to false. The
    // view is added on the next line and only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_fragment_skin_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentSkinSettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.follow_system;
      TextView followSystem = ViewBindings.findChildViewById(rootView, id);
      if (followSystem == null) {
        break missingId;
      }

      id = R.id.skin_dark;
      TextView skinDark = ViewBindings.findChildViewById(rootView, id);
      if (skinDark == null) {
        break missingId;
      }

      id = R.id.skin_light;
      TextView skinLight = ViewBindings.findChildViewById(rootView, id);
      if (skinLight == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new UserFragmentSkinSettingsBinding((LinearLayoutCompat) rootView, followSystem,
          skinDark, skinLight, titleBar);
    }
    // Example: if skin_light is missing, follow_system and skin_dark were already found and id
    // still holds R.id.skin_light. The message then ends with its package:id/skin_light name, and
    // title_bar is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
