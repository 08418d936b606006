package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binding for layout_collection_view_timeline_create_row.xml, with a create row over a
 * HookRecyclerView.
 */
public final class LayoutCollectionViewTimelineCreateRowBinding implements ViewBinding {
  /**
   * Root stays private and is exposed through getRoot typed as FrameLayout.
   */
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout createRow;

  @NonNull
  public final HookRecyclerView recyclerView;

  /**
   * Only bind calls this, so createRow and recyclerView are never null in an instance.
   */
  private LayoutCollectionViewTimelineCreateRowBinding(FrameLayout rootView,
      LinearLayout createRow, HookRecyclerView recyclerView) {
    this.rootView = rootView;
    this.createRow = createRow;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the root view of this layout.
   *
   * @return The root view of this layout, represented by a FrameLayout object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }


  /**
   * Inflates the LayoutCollectionViewTimelineCreateRowBinding layout.
   * This is used to create the view hierarchy of the layout.
   *
   * @param inflater LayoutInflater for inflating the layout.
   * @return An instance of LayoutCollectionViewTimelineCreateRowBinding.
   *
   */
  @NonNull
  public static LayoutCollectionViewTimelineCreateRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns the corresponding binding object.
   *
   * This method inflates the layout and returns an instance of
   * LayoutCollectionViewTimelineCreateRowBinding. It requires an inflater, parent and a
   * Boolean parameter to determine if the inflated layout should be attached to the parent.
   *
   * @param inflater LayoutInflater object responsible for inflating the layout.
   * @param parent ViewGroup object representing the parent layout.
   * @param attachToParent Boolean to determine whether the inflated layout should be attached
   *                       to the parent layout.
   *
   * @return LayoutCollectionViewTimelineCreateRowBinding object corresponding to the inflated
   *         layout.
   *
   * @throws NullPointerException if parent is null and attachToParent is true.
   *
   */
  @NonNull
  public static LayoutCollectionViewTimelineCreateRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only provides layout params; attaching
    // happens next if requested.
    View root = inflater.inflate(R.layout.layout_collection_view_timeline_create_row, parent, false);
    // The parent is dereferenced here, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided root view to a new instance of {@link LayoutCollectionViewTimelineCreateRowBinding}.
   *
   * @param rootView The root view of the layout to bind.
   * @return A new instance of {@link LayoutCollectionViewTimelineCreateRowBinding} that is bound to the root view.
   * @throws NullPointerException if any of the required views are missing in the root view.
   */
  @NonNull
  public static LayoutCollectionViewTimelineCreateRowBinding bind(@NonNull View rootView) {
    // Holds the ID being searched so the error after a break names that view.
    int id;
    // createRow is checked before recyclerView; the first missing view ends the search and is the
    // only one reported.
    missingId: {
      id = R.id.create_row;
      LinearLayout createRow = ViewBindings.findChildViewById(rootView, id);
      if (createRow == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another type throws ClassCastException.
      return new LayoutCollectionViewTimelineCreateRowBinding((FrameLayout) rootView, createRow,
          recyclerView);
    }
    // Resolves the failing numeric ID to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
