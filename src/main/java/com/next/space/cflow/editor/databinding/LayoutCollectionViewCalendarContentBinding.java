/*
 * Binds the calendar content layout, a FrameLayout root holding a ViewPager2 and a RecyclerView,
 * so callers reach both without doing their own lookups. inflate builds the tree from
 * R.layout.layout_collection_view_calendar_content and delegates to bind. bind checks the two IDs
 * in order and throws, naming the first one that is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewCalendarContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 contentPager;

  @NonNull
  public final RecyclerView timeContent;

  private LayoutCollectionViewCalendarContentBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 contentPager, @NonNull RecyclerView timeContent) {
    this.rootView = rootView;
    this.contentPager = contentPager;
    this.timeContent = timeContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the inflated root, not the parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_collection_view_calendar_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.content_pager;
      ViewPager2 contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      // This lookup runs only after content_pager is found, so when both views are missing the
      // error names content_pager.
      id = R.id.time_content;
      RecyclerView timeContent = ViewBindings.findChildViewById(rootView, id);
      if (timeContent == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new LayoutCollectionViewCalendarContentBinding((FrameLayout) rootView, contentPager,
          timeContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
