/*
 * Inflates or wraps an order-row layout with a ConstraintLayout root and three text views, exposed
 * as final fields. inflate delegates to bind, which resolves state_tv, timeDesc and title in that
 * order and stops at the first one absent. A missing view becomes a NullPointerException naming
 * its resource, so a layout that drifts from these ids fails when it is bound rather than later.
 */
package com.next.space.cflow.user.databinding;

import android.annotation.SuppressLint;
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

public final class AdapterItemAiOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView stateTv;

  @NonNull
  public final TextView timeDesc;

  @NonNull
  public final TextView title;

  private AdapterItemAiOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView stateTv, @NonNull TextView timeDesc, @NonNull TextView title) {
    this.rootView = rootView;
    this.stateTv = stateTv;
    this.timeDesc = timeDesc;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemAiOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemAiOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from the parent's layout
    // params; the optional addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_item_ai_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemAiOrdersBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: every failed lookup breaks to the same error path
    // with id still set to the view that was not found.
    missingId: {
      id = R.id.state_tv;
      TextView stateTv = ViewBindings.findChildViewById(rootView, id);
      if (stateTv == null) {
        break missingId;
      }

      id = R.id.timeDesc;
      TextView timeDesc = ViewBindings.findChildViewById(rootView, id);
      if (timeDesc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching here means all three lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new AdapterItemAiOrdersBinding((ConstraintLayout) rootView, stateTv, timeDesc, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
