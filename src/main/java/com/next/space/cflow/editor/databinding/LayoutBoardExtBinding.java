/*
 * Binds layout_board_ext, whose LimitSizeLayout root holds one required
 * DisallowInterceptRecyclerView. inflate creates the tree and hands it to bind, which returns a
 * populated instance or throws a NullPointerException naming board_recycleview.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DisallowInterceptRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.LimitSizeLayout;
import com.next.space.cflow.editor.R;

public final class LayoutBoardExtBinding implements ViewBinding {
  @NonNull
  private final LimitSizeLayout rootView;

  @NonNull
  public final DisallowInterceptRecyclerView boardRecycleview;

  private LayoutBoardExtBinding(@NonNull LimitSizeLayout rootView,
      @NonNull DisallowInterceptRecyclerView boardRecycleview) {
    this.rootView = rootView;
    this.boardRecycleview = boardRecycleview;
  }

  @Override
  @NonNull
  public LimitSizeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardExtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root that bind expects; the attaching
    // is done afterwards by addView.
    View root = inflater.inflate(R.layout.layout_board_ext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardExtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.board_recycleview;
      // findChildViewById searches the views below the root at any depth, but not the root itself.
      DisallowInterceptRecyclerView boardRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (boardRecycleview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LimitSizeLayout.
      return new LayoutBoardExtBinding((LimitSizeLayout) rootView, boardRecycleview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
