/*
 * Wraps a layout whose whole content is a single TextView, so the root and the title are the same
 * view. inflate passes the inflated view straight to bind, which does no child lookup at all.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.user.R;

public final class AdapterItemWorkspaceTypeEquityColumnHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView titleTv;

  private AdapterItemWorkspaceTypeEquityColumnHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemWorkspaceTypeEquityColumnHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemWorkspaceTypeEquityColumnHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the TextView itself comes back and bind can cast it directly.
    View root = inflater.inflate(R.layout.adapter_item_workspace_type_equity_column_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemWorkspaceTypeEquityColumnHeaderBinding bind(@NonNull View rootView) {
    // Checked by hand because with no lookup nothing else would stop a null root. The cast below
    // accepts null, and the constructor would store it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // titleTv and rootView end up as the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView titleTv = (TextView) rootView;

    return new AdapterItemWorkspaceTypeEquityColumnHeaderBinding((TextView) rootView, titleTv);
  }
}
