/*
 * Binds the table header column layout: a LinearLayout root holding a CustomRichEditText, an
 * ImageView and a TextView. inflate creates the root detached and optionally adds it to a parent.
 * bind resolves each child id in order, throwing a NullPointerException that names the first
 * missing one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutTableHeaderColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRichEditText focusEditView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView tv;

  private LayoutTableHeaderColumnBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRichEditText focusEditView, @NonNull ImageView icon,
      @NonNull LinearLayout itemRoot, @NonNull TextView tv) {
    this.rootView = rootView;
    this.focusEditView = focusEditView;
    this.icon = icon;
    this.itemRoot = itemRoot;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableHeaderColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableHeaderColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when a parent is given, so attaching stays under the
    // attachToParent flag below.
    View root = inflater.inflate(R.layout.layout_table_header_column, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableHeaderColumnBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // Lookups run focusEditView, icon, tv. For example, if focusEditView and icon exist but tv
    // does not, id is R.id.tv when the block is left, and the exception names that resource.
    missingId: {
      id = R.id.focusEditView;
      CustomRichEditText focusEditView = ViewBindings.findChildViewById(rootView, id);
      if (focusEditView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // itemRoot is the root itself, not a child lookup, so it has no id to check and is the same
      // object getRoot() returns. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new LayoutTableHeaderColumnBinding((LinearLayout) rootView, focusEditView, icon,
          itemRoot, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
