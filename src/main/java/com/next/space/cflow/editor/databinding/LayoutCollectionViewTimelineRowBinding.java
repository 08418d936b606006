/*
 * Holds typed references to the timeline row layout's recycler view and its two date images. The
 * inflate overloads build the layout and defer to bind, which finds each child by id, casts the
 * root to FrameLayout and passes them to the private constructor. bind may also be called on an
 * already inflated view. Construction succeeds only when all three children exist.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewTimelineRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HookRecyclerView recyclerView;

  @NonNull
  public final ImageView showDateEnd;

  @NonNull
  public final ImageView showDateStart;

  private LayoutCollectionViewTimelineRowBinding(@NonNull FrameLayout rootView,
      @NonNull HookRecyclerView recyclerView, @NonNull ImageView showDateEnd,
      @NonNull ImageView showDateStart) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.showDateEnd = showDateEnd;
    this.showDateStart = showDateStart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewTimelineRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewTimelineRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the inflated root's layout params; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_collection_view_timeline_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewTimelineRowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // Lookups run recycler_view, show_date_end, then show_date_start. The first null leaves id at
    // that entry, and the exception then names it.
    missingId: {
      id = R.id.recycler_view;
      HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.show_date_end;
      ImageView showDateEnd = ViewBindings.findChildViewById(rootView, id);
      if (showDateEnd == null) {
        break missingId;
      }

      id = R.id.show_date_start;
      ImageView showDateStart = ViewBindings.findChildViewById(rootView, id);
      if (showDateStart == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout, even
      // after all three children were found.
      return new LayoutCollectionViewTimelineRowBinding((FrameLayout) rootView, recyclerView,
          showDateEnd, showDateStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
