/*
 * Binds adapter_file_top_menu, a FrameLayout root with four required descendants: the
 * ConstraintLayout menuLayout, the ImageViews selectionMode and showType, and the TextView
 * sortTypeTv. bind finds them in that order and returns a binding only when all four are present;
 * otherwise it throws with the first missing ID. The inflate overloads reach the same check after
 * inflating.
 */
package com.next.space.cflow.editor.databinding;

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

import com.next.space.cflow.editor.R;

public final class AdapterFileTopMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout nested inside the FrameLayout root. The root itself has no public field and
   * is reached through getRoot().
   */
  @NonNull
  public final ConstraintLayout menuLayout;

  @NonNull
  public final ImageView selectionMode;

  @NonNull
  public final ImageView showType;

  @NonNull
  public final TextView sortTypeTv;

  /**
   * selectionMode and showType share a type, so the compiler does not check their order here or in
   * bind.
   */
  private AdapterFileTopMenuBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout menuLayout, @NonNull ImageView selectionMode,
      @NonNull ImageView showType, @NonNull TextView sortTypeTv) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.selectionMode = selectionMode;
    this.showType = showType;
    this.sortTypeTv = sortTypeTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFileTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFileTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. Attaching is done separately, so the
    // binding's root stays the inflated FrameLayout.
    View root = inflater.inflate(R.layout.adapter_file_top_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFileTopMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.menuLayout;
      // findChildViewById searches each child's subtree, so menuLayout may sit at any depth below
      // the root.
      ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.selectionMode;
      ImageView selectionMode = ViewBindings.findChildViewById(rootView, id);
      if (selectionMode == null) {
        break missingId;
      }

      id = R.id.showType;
      ImageView showType = ViewBindings.findChildViewById(rootView, id);
      if (showType == null) {
        break missingId;
      }

      id = R.id.sortTypeTv;
      TextView sortTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (sortTypeTv == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout. Any other root type would throw
      // here, after all four lookups had passed.
      return new AdapterFileTopMenuBinding((FrameLayout) rootView, menuLayout, selectionMode,
          showType, sortTypeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
