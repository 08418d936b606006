/*
 * Binds base_next_space_empty, whose MaxOrMinLayout root must contain an image view and a text
 * view under the IDs checked in bind. Either inflate overload inflates without attaching,
 * optionally adds the root to the parent and then hands it to bind. The binding rules are
 * therefore the same whichever entry point is used.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class BaseNextSpaceEmptyBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView alphaEmptyViewTv;

  private BaseNextSpaceEmptyBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull ImageView alphaEmptyViewIv, @NonNull TextView alphaEmptyViewTv) {
    this.rootView = rootView;
    this.alphaEmptyViewIv = alphaEmptyViewIv;
    this.alphaEmptyViewTv = alphaEmptyViewTv;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNextSpaceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNextSpaceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_next_space_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNextSpaceEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image view is checked first, so when both children are missing the error names
      // alpha_empty_view_iv.
      id = R.id.alpha_empty_view_iv;
      ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewIv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_tv;
      TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewTv == null) {
        break missingId;
      }

      // Casting here fixes the root type; if the layout root is not a MaxOrMinLayout, this line
      // throws a ClassCastException even though both children were found.
      return new BaseNextSpaceEmptyBinding((MaxOrMinLayout) rootView, alphaEmptyViewIv,
          alphaEmptyViewTv);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException instead if the root's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
