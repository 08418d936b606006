/*
 * Binds a selectable menu row: a FrameLayout root with a divider view, an ImageView ic_checked and
 * an XXFRoundTextView title. inflate creates the view, optionally attaches it to parent, and
 * passes it to bind. bind checks the three children in order and builds the holder only when all
 * are present, otherwise throwing NullPointerException naming the first absent ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterMenuItemSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icChecked;

  @NonNull
  public final XXFRoundTextView title;

  private AdapterMenuItemSelectBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull ImageView icChecked, @NonNull XXFRoundTextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.icChecked = icChecked;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMenuItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the row is returned free-standing, without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMenuItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_menu_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMenuItemSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is divider, ic_checked, title, and id tracks the current one: a row lacking
      // ic_checked and title reports ic_checked and never checks title.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ic_checked;
      ImageView icChecked = ViewBindings.findChildViewById(rootView, id);
      if (icChecked == null) {
        break missingId;
      }

      id = R.id.title;
      XXFRoundTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException for any other root type; it
      // happens only after all three children are found.
      return new AdapterMenuItemSelectBinding((FrameLayout) rootView, divider, icChecked, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
