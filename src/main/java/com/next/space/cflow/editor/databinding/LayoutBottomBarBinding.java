/*
 * Binds layout_bottom_bar, whose ConstraintLayout root also serves as flBottomBar. Unlike the
 * other bindings, bind does not check the result of any lookup, so it never fails over a missing
 * view. Each of the eight @Nullable fields is simply null when the inflated tree lacks that view,
 * and callers must check for null before using one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ConstraintLayout btnAi;

  @Nullable
  public final FrameLayout btnCreatePage;

  @Nullable
  public final FrameLayout btnOpenDrawer;

  @Nullable
  public final ConstraintLayout btnPreferences;

  @Nullable
  public final FrameLayout btnSearch;

  /**
   * This field is never null because it is the root view itself, the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout flBottomBar;

  @Nullable
  public final ImageView messageIcon;

  @Nullable
  public final ImageView moreBadgeDot;

  @Nullable
  public final ImageView moreIcon;

  private LayoutBottomBarBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout btnAi, @Nullable FrameLayout btnCreatePage,
      @Nullable FrameLayout btnOpenDrawer, @Nullable ConstraintLayout btnPreferences,
      @Nullable FrameLayout btnSearch, @NonNull ConstraintLayout flBottomBar,
      @Nullable ImageView messageIcon, @Nullable ImageView moreBadgeDot,
      @Nullable ImageView moreIcon) {
    this.rootView = rootView;
    this.btnAi = btnAi;
    this.btnCreatePage = btnCreatePage;
    this.btnOpenDrawer = btnOpenDrawer;
    this.btnPreferences = btnPreferences;
    this.btnSearch = btnSearch;
    this.flBottomBar = flBottomBar;
    this.messageIcon = messageIcon;
    this.moreBadgeDot = moreBadgeDot;
    this.moreIcon = moreIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root; addView then attaches
    // it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomBarBinding bind(@NonNull View rootView) {
    // These views are optional; any of them may be absent from the inflated layout.
    ConstraintLayout btnAi = ViewBindings.findChildViewById(rootView, R.id.btn_ai);

    FrameLayout btnCreatePage = ViewBindings.findChildViewById(rootView, R.id.btnCreatePage);

    FrameLayout btnOpenDrawer = ViewBindings.findChildViewById(rootView, R.id.btnOpenDrawer);

    ConstraintLayout btnPreferences = ViewBindings.findChildViewById(rootView, R.id.btnPreferences);

    FrameLayout btnSearch = ViewBindings.findChildViewById(rootView, R.id.btn_search);

    // The root is taken by a cast, not a lookup, because findChildViewById searches only below the
    // root and would not see an ID set on the root itself.
    ConstraintLayout flBottomBar = (ConstraintLayout) rootView;

    ImageView messageIcon = ViewBindings.findChildViewById(rootView, R.id.message_icon);

    ImageView moreBadgeDot = ViewBindings.findChildViewById(rootView, R.id.more_badge_dot);

    ImageView moreIcon = ViewBindings.findChildViewById(rootView, R.id.more_icon);

    // The root is passed twice, as rootView and as flBottomBar. A root that is not a
    // ConstraintLayout has already thrown ClassCastException at the earlier cast.
    return new LayoutBottomBarBinding((ConstraintLayout) rootView, btnAi, btnCreatePage,
        btnOpenDrawer, btnPreferences, btnSearch, flBottomBar, messageIcon, moreBadgeDot,
        moreIcon);
  }
}
