/*
 * Binds the dialog_guide_medal_layout layout to three required children: two AppCompatImageViews
 * and a nested FrameLayout. Unlike a ConstraintLayout-rooted layout, its root is itself a
 * FrameLayout. bind resolves the children by id and throws for the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogGuideMedalLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this as a FrameLayout, so callers can use FrameLayout methods without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView medal;

  @NonNull
  public final AppCompatImageView medalBackground;

  /**
   * A FrameLayout distinct from the root: the root comes from the caller or the inflater, while
   * this one comes from an id lookup.
   */
  @NonNull
  public final FrameLayout medalContainer;

  private DialogGuideMedalLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView medal, @NonNull AppCompatImageView medalBackground,
      @NonNull FrameLayout medalContainer) {
    this.rootView = rootView;
    this.medal = medal;
    this.medalBackground = medalBackground;
    this.medalContainer = medalContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideMedalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideMedalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the FrameLayout root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_guide_medal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideMedalLayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    missingId: {
      id = R.id.medal;
      AppCompatImageView medal = ViewBindings.findChildViewById(rootView, id);
      if (medal == null) {
        break missingId;
      }

      // The resource ids use underscores, medal_background and medal_container, while the fields
      // are camel-cased.
      id = R.id.medal_background;
      AppCompatImageView medalBackground = ViewBindings.findChildViewById(rootView, id);
      if (medalBackground == null) {
        break missingId;
      }

      id = R.id.medal_container;
      FrameLayout medalContainer = ViewBindings.findChildViewById(rootView, id);
      if (medalContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a root of any other type throws
      // ClassCastException here.
      return new DialogGuideMedalLayoutBinding((FrameLayout) rootView, medal, medalBackground,
          medalContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
