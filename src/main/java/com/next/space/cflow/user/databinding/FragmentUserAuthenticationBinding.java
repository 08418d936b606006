/*
 * Holds typed references to the fragment_user_authentication layout: a TitleBar, a RecyclerView, a
 * user name TextView and a UserIconView, plus an authentication title, button, round tag and
 * right-hand FrameLayout. The inflate overloads build the layout and hand its root to bind. bind
 * resolves all eight views by ID in a fixed order and throws on the first one that is absent. The
 * views are exposed as public final fields, so callers read them directly, and none can be swapped
 * after construction.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentUserAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView userAuthBtn;

  @NonNull
  public final FrameLayout userAuthRightGroup;

  /**
   * Bound to user_auth_tag_tv. The layout must declare that view as an XXFRoundTextView or a
   * subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final XXFRoundTextView userAuthTagTv;

  @NonNull
  public final TextView userAuthTitleTv;

  @NonNull
  public final UserIconView userIconIv;

  @NonNull
  public final TextView userNameTv;

  /**
   * Private; bind passes in only views it has already checked, so each field is non-null.
   */
  private FragmentUserAuthenticationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar, @NonNull TextView userAuthBtn,
      @NonNull FrameLayout userAuthRightGroup, @NonNull XXFRoundTextView userAuthTagTv,
      @NonNull TextView userAuthTitleTv, @NonNull UserIconView userIconIv,
      @NonNull TextView userNameTv) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.userAuthBtn = userAuthBtn;
    this.userAuthRightGroup = userAuthRightGroup;
    this.userAuthTagTv = userAuthTagTv;
    this.userAuthTitleTv = userAuthTitleTv;
    this.userIconIv = userIconIv;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater ignores the layout params declared on the root element; use
    // the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the returned view is the layout root, not parent, so it can be
    // bound and cast. Callers passing attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup and breaks on null. If user_auth_tag_tv is
    // missing, the message names it, and user_auth_title_tv, user_icon_iv and user_name_tv are
    // never looked up.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.user_auth_btn;
      TextView userAuthBtn = ViewBindings.findChildViewById(rootView, id);
      if (userAuthBtn == null) {
        break missingId;
      }

      id = R.id.user_auth_right_group;
      FrameLayout userAuthRightGroup = ViewBindings.findChildViewById(rootView, id);
      if (userAuthRightGroup == null) {
        break missingId;
      }

      id = R.id.user_auth_tag_tv;
      XXFRoundTextView userAuthTagTv = ViewBindings.findChildViewById(rootView, id);
      if (userAuthTagTv == null) {
        break missingId;
      }

      id = R.id.user_auth_title_tv;
      TextView userAuthTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (userAuthTitleTv == null) {
        break missingId;
      }

      id = R.id.user_icon_iv;
      UserIconView userIconIv = ViewBindings.findChildViewById(rootView, id);
      if (userIconIv == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new FragmentUserAuthenticationBinding((LinearLayout) rootView, recyclerView, titleBar,
          userAuthBtn, userAuthRightGroup, userAuthTagTv, userAuthTitleTv, userIconIv, userNameTv);
    }
    // Reached only through a break. The resource name has the form package:id/entry, for example
    // ending in id/user_name_tv, so the message shows the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
