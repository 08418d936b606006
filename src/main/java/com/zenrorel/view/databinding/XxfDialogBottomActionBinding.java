/*
 * Binds the xxf_dialog_bottom_action layout to typed fields: a LinearLayout root with cancel and
 * title TextViews, a divider and a MaxHeightRecyclerView. The inflate overloads inflate the layout
 * and hand the root to bind. bind resolves the four children by id in a fixed order and returns
 * the holder only when all of them are present; otherwise it throws an exception naming the first
 * absent id.
 */
package com.zenrorel.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrorel.view.R;
import com.zenrorel.view.recyclerview.MaxHeightRecyclerView;

public final class XxfDialogBottomActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final View dialogDivider;

  @NonNull
  public final MaxHeightRecyclerView dialogRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  private XxfDialogBottomActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCancel, @NonNull View dialogDivider,
      @NonNull MaxHeightRecyclerView dialogRecyclerView, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogDivider = dialogDivider;
    this.dialogRecyclerView = dialogRecyclerView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfDialogBottomActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfDialogBottomActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given, so the parent only contributes
    // layout params. Passing attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(R.layout.xxf_dialog_bottom_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfDialogBottomActionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Children are checked in the order cancel, divider, recycler, title. If only the title is
      // missing, id holds R.id.dialog_title when the block is left.
      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_divider;
      View dialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (dialogDivider == null) {
        break missingId;
      }

      id = R.id.dialog_recyclerView;
      // The result is typed by the assignment, so a view with this id that is of another class
      // throws ClassCastException rather than being reported missing.
      MaxHeightRecyclerView dialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      return new XxfDialogBottomActionBinding((LinearLayout) rootView, dialogCancel, dialogDivider,
          dialogRecyclerView, dialogTitle);
    }
    // getResourceName gives the full package:type/entry name of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
