/*
 * Binds the month day view layout, whose root is an XXFStateLayout containing a HookRecyclerView.
 * inflate creates it from R.layout.layout_collection_view_calendar_month_day_view and passes it to
 * bind. bind casts the root once for the monthDayViewRoot field and finds the recycler view by ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFStateLayout;

public final class LayoutCollectionViewCalendarMonthDayViewBinding implements ViewBinding {
  @NonNull
  private final XXFStateLayout rootView;

  /**
   * Same object as rootView, because bind fills both fields from the one root view.
   */
  @NonNull
  public final XXFStateLayout monthDayViewRoot;

  @NonNull
  public final HookRecyclerView recyclerView;

  private LayoutCollectionViewCalendarMonthDayViewBinding(@NonNull XXFStateLayout rootView,
      @NonNull XXFStateLayout monthDayViewRoot, @NonNull HookRecyclerView recyclerView) {
    this.rootView = rootView;
    this.monthDayViewRoot = monthDayViewRoot;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public XXFStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_collection_view_calendar_month_day_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayViewBinding bind(@NonNull View rootView) {
    // This cast happens before any lookup, so a root of the wrong type throws ClassCastException
    // even when recyclerView is present.
    XXFStateLayout monthDayViewRoot = (XXFStateLayout) rootView;

    int id;
    // Only one lookup sits in this block, so the only ID the error path can report is
    // R.id.recyclerView.
    missingId: {
      id = R.id.recyclerView;
      HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This second cast of the same root repeats the one above and cannot fail once that one has
      // passed.
      return new LayoutCollectionViewCalendarMonthDayViewBinding((XXFStateLayout) rootView,
          monthDayViewRoot, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
