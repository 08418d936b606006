/*
 * Binds layout_board_cell_item_select, whose only bound view is its FlexboxLayout root. bind does
 * no id lookup: it checks the root for null and casts it, so rootView and flexboxLayout refer to
 * the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.next.space.cflow.editor.R;

public final class LayoutBoardCellItemSelectBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  private LayoutBoardCellItemSelectBinding(@NonNull FlexboxLayout rootView,
      @NonNull FlexboxLayout flexboxLayout) {
    this.rootView = rootView;
    this.flexboxLayout = flexboxLayout;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardCellItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardCellItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so bind receives the FlexboxLayout root in both cases.
    View root = inflater.inflate(R.layout.layout_board_cell_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardCellItemSelectBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of a failed lookup, and the message is just the
    // parameter name. A non-null root of another type fails at the cast below with a
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FlexboxLayout flexboxLayout = (FlexboxLayout) rootView;

    return new LayoutBoardCellItemSelectBinding((FlexboxLayout) rootView, flexboxLayout);
  }
}
