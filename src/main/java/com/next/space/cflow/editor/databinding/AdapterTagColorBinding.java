/*
 * Binds the tag-colour item: a ConstraintLayout root holding a background-select view and an
 * ImageView. inflate loads the resource and optionally attaches the root. bind then finds both
 * children, customView first, and returns the holder or throws naming the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockBackgroundSelectView;

public final class AdapterTagColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockBackgroundSelectView customView;

  @NonNull
  public final ImageView isSelect;

  private AdapterTagColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockBackgroundSelectView customView, @NonNull ImageView isSelect) {
    this.rootView = rootView;
    this.customView = customView;
    this.isSelect = isSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTagColorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The returned root is detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTagColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater create matching layout params without attaching. Attaching
    // happens only through the addView below.
    View root = inflater.inflate(R.layout.adapter_tag_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTagColorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.customView;
      BlockBackgroundSelectView customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      // Looked up only when customView was found, so if both are absent the message names
      // customView.
      id = R.id.isSelect;
      ImageView isSelect = ViewBindings.findChildViewById(rootView, id);
      if (isSelect == null) {
        break missingId;
      }

      return new AdapterTagColorBinding((ConstraintLayout) rootView, customView, isSelect);
    }
    // id holds whichever lookup returned null first, and its resource name goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
