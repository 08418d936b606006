/*
 * Binds base_next_space_empty_subscript, a MaxOrMinLayout root with an image view and a text view.
 * It uses the same two IDs and checks as the base_next_space_empty binding, but against a
 * different layout resource. inflate creates the root detached, adds it to the parent only on
 * request and passes it to bind, which returns a binding only when both children are found.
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

public final class BaseNextSpaceEmptySubscriptBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView alphaEmptyViewTv;

  private BaseNextSpaceEmptySubscriptBinding(@NonNull MaxOrMinLayout rootView,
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
  public static BaseNextSpaceEmptySubscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNextSpaceEmptySubscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_next_space_empty_subscript, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this call throws a NullPointerException,
      // since nothing earlier checks parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNextSpaceEmptySubscriptBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which ID an error names. The image view is checked before the text
    // view, and id keeps the one that failed when the block is left.
    missingId: {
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

      return new BaseNextSpaceEmptySubscriptBinding((MaxOrMinLayout) rootView, alphaEmptyViewIv,
          alphaEmptyViewTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
