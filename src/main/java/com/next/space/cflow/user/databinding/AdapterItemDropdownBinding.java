/*
 * Inflates or wraps a dropdown-row layout with a ConstraintLayout root, an image view for the
 * selection mark and a title text view. inflate hands the new root to bind, which checks selected
 * and then title and throws naming whichever id is absent first.
 */
package com.next.space.cflow.user.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class AdapterItemDropdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView selected;

  @NonNull
  public final TextView title;

  private AdapterItemDropdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView selected, @NonNull TextView title) {
    this.rootView = rootView;
    this.selected = selected;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; a true attachToParent adds it afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressLint("MissingPermission")
  @NonNull
  public static AdapterItemDropdownBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run selected first, then title, so if both are missing only selected appears in the
    // exception message.
    missingId: {
      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdapterItemDropdownBinding((ConstraintLayout) rootView, selected, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
