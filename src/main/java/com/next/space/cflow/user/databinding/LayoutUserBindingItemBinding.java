/*
 * Wraps an inflated layout_user_binding_item layout and exposes its bindInfo and bindType text
 * views as fields. The inflate overloads build the view tree and call bind. bind finds bindInfo,
 * then bindType, under the root and builds the binding only if both are present, throwing
 * otherwise.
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

public final class LayoutUserBindingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bindInfo;

  @NonNull
  public final TextView bindType;

  private LayoutUserBindingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bindInfo, @NonNull TextView bindType) {
    this.rootView = rootView;
    this.bindInfo = bindInfo;
    this.bindType = bindType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserBindingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserBindingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; attaching here would make
    // the inflater return parent, and bind would then wrap parent instead. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_user_binding_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserBindingItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bindInfo;
      TextView bindInfo = ViewBindings.findChildViewById(rootView, id);
      if (bindInfo == null) {
        break missingId;
      }

      id = R.id.bindType;
      TextView bindType = ViewBindings.findChildViewById(rootView, id);
      if (bindType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new LayoutUserBindingItemBinding((ConstraintLayout) rootView, bindInfo, bindType);
    }
    // If bindInfo is absent, bindType is never looked up and the message names bindInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
