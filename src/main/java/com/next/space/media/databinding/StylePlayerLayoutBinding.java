/*
 * Wraps the style_player_layout layout, whose root view is itself a StyledPlayerControlView, in a
 * ViewBinding. Both inflate overloads inflate the layout unattached and pass its root to bind,
 * which casts that root and stores the same object in both fields.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.next.space.media.R;

public final class StylePlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final StyledPlayerControlView rootView;

  @NonNull
  public final StyledPlayerControlView exoController;

  private StylePlayerLayoutBinding(@NonNull StyledPlayerControlView rootView,
      @NonNull StyledPlayerControlView exoController) {
    this.rootView = rootView;
    this.exoController = exoController;
  }

  @Override
  @NonNull
  public StyledPlayerControlView getRoot() {
    return rootView;
  }

  @NonNull
  public static StylePlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StylePlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind always receives the layout root; when attachToParent is
    // true the root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.style_player_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StylePlayerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a StyledPlayerControlView.
    StyledPlayerControlView exoController = (StyledPlayerControlView) rootView;

    return new StylePlayerLayoutBinding((StyledPlayerControlView) rootView, exoController);
  }
}
