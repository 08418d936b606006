/*
 * Binds the adapter_dynamic_item layout: a LinearLayout root with a header sub-layout and a
 * RecyclerView. The header is found by id and wrapped in its own AdapterDynamicItemHeaderBinding,
 * so this binding nests another. bind composes the two before returning.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterDynamicItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdapterDynamicItemHeaderBinding headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private AdapterDynamicItemBinding(@NonNull LinearLayout rootView,
      @NonNull AdapterDynamicItemHeaderBinding headerLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view is attached by the addView below when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_dynamic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.header_layout;
      // Looked up as a plain View, since its concrete type is only needed by the nested binding's
      // bind.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // The nested bind runs before recycler_view is checked. Any exception it throws propagates
      // out of this method first, so a missing recycler view is reported only after the header
      // binds.
      AdapterDynamicItemHeaderBinding binding_headerLayout = AdapterDynamicItemHeaderBinding.bind(headerLayout);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new AdapterDynamicItemBinding((LinearLayout) rootView, binding_headerLayout,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
