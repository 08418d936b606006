/*
 * Wraps a layout whose root view is itself a RecyclerView and exposes it both through getRoot and
 * through the recyclerView field. bind does no child lookup; it only checks for null and casts.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewCalendarContentPageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * bind sets this from the same object as rootView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private LayoutCollectionViewCalendarContentPageBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_collection_view_calendar_content_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageBinding bind(@NonNull View rootView) {
    // There are no child lookups and so no missing-ID path, which is why a null root is reported
    // here under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is any other view type.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new LayoutCollectionViewCalendarContentPageBinding((RecyclerView) rootView, recyclerView
       );
  }
}
