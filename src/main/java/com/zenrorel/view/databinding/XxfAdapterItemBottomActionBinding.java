/*
 * Binds the xxf_adapter_item_bottom_action layout to typed fields: a LinearLayout root, a divider
 * view and a title TextView. Both inflate overloads end in bind. bind finds each required child by
 * id and either builds the holder or throws an exception naming the first id it could not find.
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

public final class XxfAdapterItemBottomActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView tvItemTitle;

  private XxfAdapterItemBottomActionBinding(@NonNull LinearLayout rootView,
      @NonNull View itemDivider, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.itemDivider = itemDivider;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XxfAdapterItemBottomActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XxfAdapterItemBottomActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachRoot false lets a non-null parent supply layout params without the view being
    // added to it. Attaching happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.xxf_adapter_item_bottom_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XxfAdapterItemBottomActionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in field order. If the divider exists but the title does not, id is left at
      // R.id.tv_item_title and that name is the one reported.
      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new XxfAdapterItemBottomActionBinding((LinearLayout) rootView, itemDivider,
          tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
