/*
 * Binds the activity_main layout, whose root must be a RootView, to typed fields. Three views are
 * required: content_container, content_fragment_container and side_fragment_container; a missing
 * one ends bind with an exception. The drawers, background, status-bar view, right view and bottom
 * bar are optional and stay null when the inflated layout lacks them. A found bottom bar is bound
 * in turn through ActivityBottomBarBinding.bind, so its own required children are checked too.
 */
package com.next.space.cflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.R;
import com.next.space.cflow.arch.widget.RootView;
import com.next.space.cflow.ui.widget.PadDrawerLayout;
import com.next.space.cflow.ui.widget.PhoneDrawerLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RootView rootView;

  /**
   * Null when the layout has no bottom_bar view, so callers must check it before use.
   */
  @Nullable
  public final ActivityBottomBarBinding bottomBar;

  @NonNull
  public final FrameLayout contentContainer;

  @Nullable
  public final FrameLayout contentContainerBackground;

  @NonNull
  public final View contentFragmentContainer;

  @Nullable
  public final View drawerStatusBar;

  /**
   * Each drawer layout is nullable on its own, so the inflated layout may carry either, both or
   * neither of them.
   */
  @Nullable
  public final PadDrawerLayout padDrawerLayout;

  @Nullable
  public final PhoneDrawerLayout phoneDrawerLayout;

  @Nullable
  public final LinearLayout rightView;

  @NonNull
  public final FragmentContainerView sideFragmentContainer;

  private ActivityMainBinding(@NonNull RootView rootView,
      @Nullable ActivityBottomBarBinding bottomBar, @NonNull FrameLayout contentContainer,
      @Nullable FrameLayout contentContainerBackground, @NonNull View contentFragmentContainer,
      @Nullable View drawerStatusBar, @Nullable PadDrawerLayout padDrawerLayout,
      @Nullable PhoneDrawerLayout phoneDrawerLayout, @Nullable LinearLayout rightView,
      @NonNull FragmentContainerView sideFragmentContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.contentContainer = contentContainer;
    this.contentContainerBackground = contentContainerBackground;
    this.contentFragmentContainer = contentFragmentContainer;
    this.drawerStatusBar = drawerStatusBar;
    this.padDrawerLayout = padDrawerLayout;
    this.phoneDrawerLayout = phoneDrawerLayout;
    this.rightView = rightView;
    this.sideFragmentContainer = sideFragmentContainer;
  }

  @Override
  @NonNull
  public RootView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards; with attachToParent true, a null parent makes
    // addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional lookups pass the id directly and never assign id, so they cannot reach the
      // missing-view branch; the shared id only tracks required views.
      View bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
      ActivityBottomBarBinding bindingBottomBar;
      if (bottomBar != null) {
        // If the included bar lacks any of its required children, this call throws from inside
        // ActivityBottomBarBinding before the rest of this layout is checked.
        bindingBottomBar = ActivityBottomBarBinding.bind(bottomBar);
      } else {
        bindingBottomBar = null;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      FrameLayout contentContainerBackground = ViewBindings.findChildViewById(rootView,
          R.id.content_container_background);

      id = R.id.content_fragment_container;
      View contentFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentFragmentContainer == null) {
        break missingId;
      }

      View drawerStatusBar = ViewBindings.findChildViewById(rootView, R.id.drawerStatusBar);

      PadDrawerLayout padDrawerLayout = ViewBindings.findChildViewById(rootView, R.id.pad_drawer_layout);

      PhoneDrawerLayout phoneDrawerLayout = ViewBindings.findChildViewById(rootView,
          R.id.phone_drawer_layout);

      LinearLayout rightView = ViewBindings.findChildViewById(rootView, R.id.rightView);

      id = R.id.side_fragment_container;
      FragmentContainerView sideFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (sideFragmentContainer == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RootView; any other root type fails with a
      // ClassCastException.
      return new ActivityMainBinding((RootView) rootView, bindingBottomBar, contentContainer,
          contentContainerBackground, contentFragmentContainer, drawerStatusBar, padDrawerLayout,
          phoneDrawerLayout, rightView, sideFragmentContainer);
    }
    // Only a required view can land here; for example, when side_fragment_container is absent, id
    // holds that id and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
