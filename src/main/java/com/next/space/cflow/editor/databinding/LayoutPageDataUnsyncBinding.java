/*
 * Binds the layout_page_data_unsync layout, a ConstraintLayout root holding an ImageView and a
 * TextView. inflate creates the layout, optionally attaches it and hands the root to bind. bind
 * finds the two children by id, throws a NullPointerException naming the first missing one, and
 * reuses the root itself as pageDataUnsync.
 */
package com.next.space.cflow.editor.databinding;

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

import com.next.space.cflow.editor.R;

public final class LayoutPageDataUnsyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnResync;

  /**
   * The root view itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout pageDataUnsync;

  /**
   * Stores the views unchecked; bind guarantees each is non-null.
   */
  private LayoutPageDataUnsyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnResync,
      @NonNull ConstraintLayout pageDataUnsync) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnResync = btnResync;
    this.pageDataUnsync = pageDataUnsync;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageDataUnsyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageDataUnsyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the inflated root.
    View root = inflater.inflate(R.layout.layout_page_data_unsync, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageDataUnsyncBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      // A missing btnClose ends the lookups before btnResync is tried.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnResync;
      TextView btnResync = ViewBindings.findChildViewById(rootView, id);
      if (btnResync == null) {
        break missingId;
      }

      // Assigned from the root by cast; a root of another class fails here with
      // ClassCastException.
      ConstraintLayout pageDataUnsync = (ConstraintLayout) rootView;

      return new LayoutPageDataUnsyncBinding((ConstraintLayout) rootView, btnClose, btnResync,
          pageDataUnsync);
    }
    // Builds the message from the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
