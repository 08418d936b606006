/*
 * Binds the activity_bottom_bar layout to typed fields. inflate builds the layout, optionally adds
 * it to a parent, then hands the root to bind, which looks up each required child by id and builds
 * the binding only if every one is found. The root itself must be a ConstraintLayout and serves as
 * both the root view and flBottomBar. ActivityMainBinding calls bind on the bottom bar it finds
 * inside its own layout.
 */
package com.next.space.cflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.R;

public final class ActivityBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout btnCreatePage;

  @NonNull
  public final ConstraintLayout btnMessage;

  @NonNull
  public final FrameLayout btnOpenDrawer;

  @NonNull
  public final FrameLayout btnSearch;

  @NonNull
  public final FrameLayout btnShare;

  @NonNull
  public final ConstraintLayout flBottomBar;

  @NonNull
  public final TextView messageCount;

  @NonNull
  public final ImageView messageIcon;

  private ActivityBottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout btnCreatePage, @NonNull ConstraintLayout btnMessage,
      @NonNull FrameLayout btnOpenDrawer, @NonNull FrameLayout btnSearch,
      @NonNull FrameLayout btnShare, @NonNull ConstraintLayout flBottomBar,
      @NonNull TextView messageCount, @NonNull ImageView messageIcon) {
    this.rootView = rootView;
    this.btnCreatePage = btnCreatePage;
    this.btnMessage = btnMessage;
    this.btnOpenDrawer = btnOpenDrawer;
    this.btnSearch = btnSearch;
    this.btnShare = btnShare;
    this.flBottomBar = flBottomBar;
    this.messageCount = messageCount;
    this.messageIcon = messageIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added afterwards, so when attachToParent is true
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomBarBinding bind(@NonNull View rootView) {
    // id is set before each required lookup, so when a lookup fails and the block is left, id
    // still holds the missing view's id for the error message.
    int id;
    missingId: {
      id = R.id.btnCreatePage;
      FrameLayout btnCreatePage = ViewBindings.findChildViewById(rootView, id);
      if (btnCreatePage == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      ConstraintLayout btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btnOpenDrawer;
      FrameLayout btnOpenDrawer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDrawer == null) {
        break missingId;
      }

      id = R.id.btn_search;
      FrameLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnShare;
      FrameLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // No lookup here: the bar is the root itself, so flBottomBar and rootView refer to the same
      // view, and a root of any other type fails the cast with a ClassCastException.
      ConstraintLayout flBottomBar = (ConstraintLayout) rootView;

      id = R.id.message_count;
      TextView messageCount = ViewBindings.findChildViewById(rootView, id);
      if (messageCount == null) {
        break missingId;
      }

      id = R.id.message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      return new ActivityBottomBarBinding((ConstraintLayout) rootView, btnCreatePage, btnMessage,
          btnOpenDrawer, btnSearch, btnShare, flBottomBar, messageCount, messageIcon);
    }
    // Reached only by a break; getResourceName turns the stored id into its full resource name (a
    // failed btnShare lookup reports that view's name), and the exception is thrown in place of a
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
