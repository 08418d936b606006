/*
 * Binds layout_collection_sort_item, whose LinearLayout root holds five required children,
 * including a nested titleGroup container. inflate builds the tree without attaching it,
 * optionally adds it to the parent, and calls bind. bind resolves the IDs in declaration order and
 * returns an instance only when all five are found. Otherwise it throws a NullPointerException
 * naming the first absent ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionSortItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final ImageView iconProperty;

  @NonNull
  public final TextView propertyName;

  @NonNull
  public final TextView sortDirection;

  @NonNull
  public final LinearLayout titleGroup;

  private LayoutCollectionSortItemBinding(@NonNull LinearLayout rootView, @NonNull TextView delete,
      @NonNull ImageView iconProperty, @NonNull TextView propertyName,
      @NonNull TextView sortDirection, @NonNull LinearLayout titleGroup) {
    this.rootView = rootView;
    this.delete = delete;
    this.iconProperty = iconProperty;
    this.propertyName = propertyName;
    this.sortDirection = sortDirection;
    this.titleGroup = titleGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionSortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the result is the item's own root; the addView below
    // attaches it when asked and needs a non-null parent for that.
    View root = inflater.inflate(R.layout.layout_collection_sort_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionSortItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block by break skips the constructor call and goes straight to the
    // error path after it.
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.icon_property;
      ImageView iconProperty = ViewBindings.findChildViewById(rootView, id);
      if (iconProperty == null) {
        break missingId;
      }

      // If delete and icon_property are found but property_name is not, id ends as
      // R.id.property_name and the message names it.
      id = R.id.property_name;
      TextView propertyName = ViewBindings.findChildViewById(rootView, id);
      if (propertyName == null) {
        break missingId;
      }

      id = R.id.sort_direction;
      TextView sortDirection = ViewBindings.findChildViewById(rootView, id);
      if (sortDirection == null) {
        break missingId;
      }

      id = R.id.title_group;
      // titleGroup is found below the root at any depth, so it is a different object from rootView
      // even though both are LinearLayouts.
      LinearLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new LayoutCollectionSortItemBinding((LinearLayout) rootView, delete, iconProperty,
          propertyName, sortDirection, titleGroup);
    }
    // The message holds the full resource name built by getResourceName, not just the bare ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
