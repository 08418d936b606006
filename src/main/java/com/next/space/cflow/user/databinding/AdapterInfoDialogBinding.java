/*
 * Binds one row of an info dialog list: a ConstraintLayout root with two TextViews, found by ID.
 * inflate creates the row from R.layout.adapter_info_dialog and hands it to bind. bind returns a
 * binding only when both views are found, and otherwise throws, naming the missing ID.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class AdapterInfoDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  /**
   * Both parameters are TextViews, so reversing them would still compile; the order must match the
   * call in bind.
   */
  private AdapterInfoDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView number,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added to parent by hand when requested, keeping the
    // returned view equal to the layout root.
    View root = inflater.inflate(R.layout.adapter_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterInfoDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the ID being searched when a break happens. If number is missing, the title lookup
    // never runs.
    missingId: {
      id = R.id.number;
      // findChildViewById searches only the views beneath rootView.
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new AdapterInfoDialogBinding((ConstraintLayout) rootView, number, title);
    }
    // Turns the failing ID into its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
