/*
 * Maps the mind-map block layout to typed fields. inflate builds the view tree and always passes
 * its root to bind. bind looks up each required child, casts the root, and either returns a filled
 * binding or throws naming the first missing view. The root is itself the indent view, so
 * indentView and getRoot() return the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.GysoTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeMindMapBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final BlockMenuMoreLayout iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final GysoTreeView treeView;

  private AdapterBlockTypeMindMapBinding(@NonNull GroupBackgroundView rootView,
      @NonNull BlockMenuMoreLayout iconMore, @NonNull GroupBackgroundView indentView,
      @NonNull GysoTreeView treeView) {
    this.rootView = rootView;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.treeView = treeView;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeMindMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeMindMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the layout's own root; attaching by hand afterwards keeps bind from
    // receiving the parent instead.
    View root = inflater.inflate(R.layout.adapter_block_type_mind_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeMindMapBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iconMore;
      BlockMenuMoreLayout iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }
      // The child lookup searches below the root, so the root's own view is taken by a direct
      // cast; a root of another type fails here with ClassCastException rather than the
      // missing-view error.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.treeView;
      GysoTreeView treeView = ViewBindings.findChildViewById(rootView, id);
      if (treeView == null) {
        break missingId;
      }

      return new AdapterBlockTypeMindMapBinding((GroupBackgroundView) rootView, iconMore,
          indentView, treeView);
    }
    // id still holds the lookup that failed, so a layout lacking treeView gives a message like
    // "Missing required view with ID: <package>:id/treeView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
