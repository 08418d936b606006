/*
 * Binds a table column menu layout to six ImageButton fields, so callers reach the buttons without
 * their own id lookups. Unlike the other bindings here, inflate requires a parent and inflates the
 * layout straight into it, which makes the parent itself the binding's root. bind then looks up
 * each button id below that root in a fixed order. It throws a NullPointerException naming the
 * first id it cannot find, so a binding that is returned always holds all six buttons.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutTableColumnMenuBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; through inflate this is the caller's parent, not a
   * view from the layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnConversion;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnTableColumnDelete;

  @NonNull
  public final ImageButton btnTableColumnMore;

  @NonNull
  public final ImageButton btnTableInsertLeft;

  @NonNull
  public final ImageButton btnTableInsertRight;

  private LayoutTableColumnMenuBinding(@NonNull View rootView,
      @NonNull ImageButton btnConversion, @NonNull ImageButton btnEdit,
      @NonNull ImageButton btnTableColumnDelete, @NonNull ImageButton btnTableColumnMore,
      @NonNull ImageButton btnTableInsertLeft, @NonNull ImageButton btnTableInsertRight) {
    this.rootView = rootView;
    this.btnConversion = btnConversion;
    this.btnEdit = btnEdit;
    this.btnTableColumnDelete = btnTableColumnDelete;
    this.btnTableColumnMore = btnTableColumnMore;
    this.btnTableInsertLeft = btnTableInsertLeft;
    this.btnTableInsertRight = btnTableInsertRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableColumnMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected up front because the parent is both where the layout is attached and the root
    // handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent. Its return value is not kept because bind searches parent directly.
    inflater.inflate(R.layout.layout_table_column_menu, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutTableColumnMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // Any break skips the return and lands on the throw, with id still set to the view that was
    // not found. For example, if btnConversion and btnEdit exist but btnTableColumnDelete does
    // not, id ends as R.id.btnTableColumnDelete and the message names that resource.
    missingId: {
      id = R.id.btnConversion;
      ImageButton btnConversion = ViewBindings.findChildViewById(rootView, id);
      if (btnConversion == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnTableColumnDelete;
      ImageButton btnTableColumnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnTableColumnDelete == null) {
        break missingId;
      }

      id = R.id.btnTableColumnMore;
      ImageButton btnTableColumnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnTableColumnMore == null) {
        break missingId;
      }

      id = R.id.btnTableInsertLeft;
      ImageButton btnTableInsertLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnTableInsertLeft == null) {
        break missingId;
      }

      id = R.id.btnTableInsertRight;
      ImageButton btnTableInsertRight = ViewBindings.findChildViewById(rootView, id);
      if (btnTableInsertRight == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new LayoutTableColumnMenuBinding(rootView, btnConversion, btnEdit,
          btnTableColumnDelete, btnTableColumnMore, btnTableInsertLeft, btnTableInsertRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
