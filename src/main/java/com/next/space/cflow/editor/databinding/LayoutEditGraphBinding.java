/*
 * Binds the edit graph layout, exposing its circle and rect rows under a LinearLayoutCompat root.
 * inflate builds and optionally attaches the tree. bind then finds both rows by id and constructs
 * the binding, throwing if either row is missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutEditGraphBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout llCircle;

  @NonNull
  public final LinearLayout llRect;

  private LayoutEditGraphBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout llCircle, @NonNull LinearLayout llRect) {
    this.rootView = rootView;
    this.llCircle = llCircle;
    this.llRect = llRect;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation: the parent only shapes the layout params, and addView
    // attaches the view afterwards.
    View root = inflater.inflate(R.layout.layout_edit_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditGraphBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // ll_circle is checked first, so when both rows are missing the message names ll_circle.
    missingId: {
      id = R.id.ll_circle;
      LinearLayout llCircle = ViewBindings.findChildViewById(rootView, id);
      if (llCircle == null) {
        break missingId;
      }

      id = R.id.ll_rect;
      LinearLayout llRect = ViewBindings.findChildViewById(rootView, id);
      if (llRect == null) {
        break missingId;
      }

      // Casting the root to LinearLayoutCompat throws ClassCastException if the layout's root is
      // another type.
      return new LayoutEditGraphBinding((LinearLayoutCompat) rootView, llCircle, llRect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
