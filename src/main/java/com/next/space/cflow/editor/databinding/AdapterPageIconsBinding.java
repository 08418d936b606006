/*
 * Wraps the page-icon item layout, giving typed access to its image and the isSelect view. Callers
 * either inflate or pass an existing tree to bind. bind finds imageView and then isSelect below
 * the root, and either builds the holder or throws naming the first id it did not find.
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
import com.zenrorel.view.round.XXFRoundView;

public final class AdapterPageIconsBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; bind casts the given root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final XXFRoundView isSelect;

  private AdapterPageIconsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull XXFRoundView isSelect) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.isSelect = isSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPageIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPageIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_page_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, but the given view must be the layout's root, because the
   * lookups search only its descendants.
   */
  @NonNull
  public static AdapterPageIconsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.isSelect;
      XXFRoundView isSelect = ViewBindings.findChildViewById(rootView, id);
      if (isSelect == null) {
        break missingId;
      }

      return new AdapterPageIconsBinding((ConstraintLayout) rootView, imageView, isSelect);
    }
    // Only reached by a break, when id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
