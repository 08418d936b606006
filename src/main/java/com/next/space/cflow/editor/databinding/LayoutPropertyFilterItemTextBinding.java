/*
 * Gives typed access to the clear button and the ActionDownEditText of the
 * layout_property_filter_item_text layout, whose root is a LinearLayout. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by id in a fixed order and
 * builds the holder only when both are found. A missing child makes bind throw rather than return
 * a partial binding.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.ActionDownEditText;

public final class LayoutPropertyFilterItemTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ActionDownEditText etFilterValue;

  private LayoutPropertyFilterItemTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClear, @NonNull ActionDownEditText etFilterValue) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etFilterValue = etFilterValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyFilterItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyFilterItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true, parent must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.layout_property_filter_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyFilterItemTextBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, btn_clear then et_filter_value. If both are missing, only
    // btn_clear is named in the error.
    missingId: {
      id = R.id.btn_clear;
      // The found view is assigned to ImageView without a check, so a view of another type under
      // this id fails with ClassCastException.
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.et_filter_value;
      ActionDownEditText etFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (etFilterValue == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new LayoutPropertyFilterItemTextBinding((LinearLayout) rootView, btnClear,
          etFilterValue);
    }
    // Turns the failing numeric id into its resource name, so the message reads as the layout's id
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
