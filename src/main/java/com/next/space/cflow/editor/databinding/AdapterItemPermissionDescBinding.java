/*
 * Wraps the adapter_item_permission_desc layout in a holder for its ConstraintLayout root and four
 * children: an ImageView, two TextViews and a divider View. inflate builds the tree and delegates
 * to bind. bind resolves each id in a fixed order and throws a NullPointerException naming the
 * first one missing.
 */
package com.next.space.cflow.editor.databinding;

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

import com.next.space.cflow.editor.R;

public final class AdapterItemPermissionDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final TextView desc;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all four views were found.
   */
  private AdapterItemPermissionDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checked, @NonNull TextView desc, @NonNull View divider,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checked = checked;
    this.desc = desc;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemPermissionDescBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout attributes have no parent to apply to, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemPermissionDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater for layout params only; the attach happens below and fails
    // with NullPointerException on a null parent when the flag is true.
    View root = inflater.inflate(R.layout.adapter_item_permission_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemPermissionDescBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      // With checked and title both missing, the block stops at checked, so only that id appears
      // in the error.
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout.
      return new AdapterItemPermissionDescBinding((ConstraintLayout) rootView, checked, desc,
          divider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
