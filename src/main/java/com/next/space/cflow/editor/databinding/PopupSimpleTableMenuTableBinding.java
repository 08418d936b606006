/*
 * Holds the popup_simple_table_menu_table layout's LinearLayout root plus its col_checked and
 * row_checked image views. Both inflate overloads end in bind, which finds each child and builds
 * the object only when all are present, so no field is ever null.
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

@SuppressWarnings("all")
public final class PopupSimpleTableMenuTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView colChecked;

  @NonNull
  public final ImageView rowChecked;

  private PopupSimpleTableMenuTableBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView colChecked, @NonNull ImageView rowChecked) {
    this.rootView = rootView;
    this.colChecked = colChecked;
    this.rowChecked = rowChecked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSimpleTableMenuTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSimpleTableMenuTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so bind always receives the
    // layout root; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.popup_simple_table_menu_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSimpleTableMenuTableBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.col_checked;
      ImageView colChecked = ViewBindings.findChildViewById(rootView, id);
      if (colChecked == null) {
        break missingId;
      }

      id = R.id.row_checked;
      ImageView rowChecked = ViewBindings.findChildViewById(rootView, id);
      if (rowChecked == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new PopupSimpleTableMenuTableBinding((LinearLayout) rootView, colChecked, rowChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example <package>:id/row_checked when only
    // row_checked is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
