/*
 * Wraps the appwidget_note_list_item_loading layout, whose only bound view is its FrameLayout
 * root, with both inflate overloads funnelling into bind, which just checks the view and wraps it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class AppwidgetNoteListItemLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AppwidgetNoteListItemLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetNoteListItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetNoteListItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always returned detached from the inflater and then added to parent only if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.appwidget_note_list_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetNoteListItemLoadingBinding bind(@NonNull View rootView) {
    // There are no children to look up, so a null view is the only failure bind reports itself.
    // @NonNull is not checked at run time, hence the explicit test.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout makes this cast throw ClassCastException.
    return new AppwidgetNoteListItemLoadingBinding((FrameLayout) rootView);
  }
}
