/*
 * Inflates or binds base_next_space_clout_empty, a ConstraintLayout root holding four required
 * children: three text views and one image view. bind looks the children up in a fixed order and
 * returns a binding only when every one is present. The first absent ID ends the search and is
 * reported by resource name in a NullPointerException. The fields are final, so a binding keeps
 * the views found at bind time.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;

public final class BaseNextSpaceCloutEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alphaEmptyActionTv;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView btnCreatePageCenter;

  @NonNull
  public final TextView title;

  private BaseNextSpaceCloutEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alphaEmptyActionTv, @NonNull ImageView alphaEmptyViewIv,
      @NonNull TextView btnCreatePageCenter, @NonNull TextView title) {
    this.rootView = rootView;
    this.alphaEmptyActionTv = alphaEmptyActionTv;
    this.alphaEmptyViewIv = alphaEmptyViewIv;
    this.btnCreatePageCenter = btnCreatePageCenter;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNextSpaceCloutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNextSpaceCloutEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_next_space_clout_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNextSpaceCloutEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, with id still
    // holding the ID that was not found. For example, if btnCreatePageCenter is absent, the first
    // two lookups succeed and the message names R.id.btnCreatePageCenter.
    missingId: {
      id = R.id.alpha_empty_action_tv;
      TextView alphaEmptyActionTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyActionTv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_iv;
      ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewIv == null) {
        break missingId;
      }

      id = R.id.btnCreatePageCenter;
      TextView btnCreatePageCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCreatePageCenter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would raise a ClassCastException.
      return new BaseNextSpaceCloutEmptyBinding((ConstraintLayout) rootView, alphaEmptyActionTv,
          alphaEmptyViewIv, btnCreatePageCenter, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
