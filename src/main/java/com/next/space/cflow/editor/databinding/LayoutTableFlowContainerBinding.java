/*
 * Inflates the table flow container layout and binds its LimitSizeLayout root together with a Flow
 * helper and a ConstraintLayout child. The three-argument inflate always inflates detached and
 * adds the root to the parent only when asked. bind then looks up both children and throws a
 * NullPointerException naming the missing id if either is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.LimitSizeLayout;
import com.next.space.cflow.editor.R;

public final class LayoutTableFlowContainerBinding implements ViewBinding {
  @NonNull
  private final LimitSizeLayout rootView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout flowContainer;

  private LayoutTableFlowContainerBinding(@NonNull LimitSizeLayout rootView, @NonNull Flow flow,
      @NonNull ConstraintLayout flowContainer) {
    this.rootView = rootView;
    this.flow = flow;
    this.flowContainer = flowContainer;
  }

  @Override
  @NonNull
  public LimitSizeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableFlowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableFlowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root
    // without attaching it yet.
    View root = inflater.inflate(R.layout.layout_table_flow_container, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent may be true only with a non-null parent, since addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableFlowContainerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // Lookups run flow, then flow_container; a break leaves id at the one that failed, and the
    // throw below names it.
    missingId: {
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.flow_container;
      ConstraintLayout flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      // The root must be a LimitSizeLayout, or the cast throws ClassCastException; this cast runs
      // only after both children are found.
      return new LayoutTableFlowContainerBinding((LimitSizeLayout) rootView, flow, flowContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
