/*
 * Ties a ConstraintLayout root to the Flow helper it contains; Flow is a ConstraintLayout virtual
 * layout that positions the views it references. bind resolves the Flow by id and reuses the root
 * as flowContainer, so one object exposes both the helper and the container it belongs to.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;

public final class MessageLayoutTableFlowContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout flowContainer;

  private MessageLayoutTableFlowContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flow, @NonNull ConstraintLayout flowContainer) {
    this.rootView = rootView;
    this.flow = flow;
    this.flowContainer = flowContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutTableFlowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutTableFlowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached, and attaching is a separate addView call, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.message_layout_table_flow_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutTableFlowContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Flow is the only child looked up; if it is missing, id still equals R.id.flow and the
    // message names it.
    missingId: {
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      // flowContainer needs no lookup because it is the root, so rootView and flowContainer are
      // the same object; a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout flowContainer = (ConstraintLayout) rootView;

      return new MessageLayoutTableFlowContainerBinding((ConstraintLayout) rootView, flow,
          flowContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
