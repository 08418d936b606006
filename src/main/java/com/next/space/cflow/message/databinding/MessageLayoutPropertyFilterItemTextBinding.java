/*
 * Wraps the filter-item text layout: a LinearLayout root holding a clear ImageView and an
 * ActionDownEditText, so callers reach both through fields instead of repeated lookups. Both
 * inflate overloads end in bind, which resolves the two children by id and builds the only
 * instance through the private constructor. getRoot hands the root back for adding to a view
 * hierarchy.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.ui.widget.ActionDownEditText;
import com.next.space.cflow.message.R;

public final class MessageLayoutPropertyFilterItemTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ActionDownEditText etFilterValue;

  private MessageLayoutPropertyFilterItemTextBinding(@NonNull LinearLayout rootView,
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
  public static MessageLayoutPropertyFilterItemTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns a detached root with no parent-derived
    // layout params, and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then attaching by hand still applies the parent's layout params to
    // the root; when attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.message_layout_property_filter_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it names the absent view; for example, if
    // btn_clear is found but et_filter_value is not, the message ends with et_filter_value's
    // resource name.
    missingId: {
      id = R.id.btn_clear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.et_filter_value;
      ActionDownEditText etFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (etFilterValue == null) {
        break missingId;
      }

      return new MessageLayoutPropertyFilterItemTextBinding((LinearLayout) rootView, btnClear,
          etFilterValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
