/*
 * Binds the adapter_header_workspace_item layout, whose LinearLayout root holds a RecyclerView and
 * a nested LinearLayout. inflate creates the layout and passes the root to bind. bind looks up
 * both children in order and either throws for the first absent one or builds the binding through
 * the private constructor, so its two public fields are never null.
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

public final class AdapterHeaderWorkspaceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is held. This class attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView menuRecyclerView;

  @NonNull
  public final LinearLayout spaceLayout;

  private AdapterHeaderWorkspaceItemBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView menuRecyclerView, @NonNull LinearLayout spaceLayout) {
    this.rootView = rootView;
    this.menuRecyclerView = menuRecyclerView;
    this.spaceLayout = spaceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderWorkspaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderWorkspaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return parent
    // instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.adapter_header_workspace_item, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderWorkspaceItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // menu_recyclerView is checked first, so if both children are absent the error names
      // menu_recyclerView, not space_layout.
      id = R.id.menu_recyclerView;
      RecyclerView menuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerView == null) {
        break missingId;
      }

      id = R.id.space_layout;
      LinearLayout spaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceLayout == null) {
        break missingId;
      }

      // The LinearLayout cast follows both lookups, so a root of another type fails here with
      // ClassCastException.
      return new AdapterHeaderWorkspaceItemBinding((LinearLayout) rootView, menuRecyclerView,
          spaceLayout);
    }
    // getResourceName turns the failing id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
