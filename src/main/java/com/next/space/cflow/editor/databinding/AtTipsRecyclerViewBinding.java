/*
 * Wraps the at_tips_recycler_view layout, whose root is itself a RecyclerView with no further
 * bound children, with both inflate overloads handing the root to bind for a null check and a
 * cast.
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

public final class AtTipsRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private AtTipsRecyclerViewBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AtTipsRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the RecyclerView comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtTipsRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the RecyclerView itself is returned. The lines after it add it
    // to parent only on request, with parent then required.
    View root = inflater.inflate(R.layout.at_tips_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtTipsRecyclerViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null view is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the layout root is not a RecyclerView.
    return new AtTipsRecyclerViewBinding((RecyclerView) rootView);
  }
}
