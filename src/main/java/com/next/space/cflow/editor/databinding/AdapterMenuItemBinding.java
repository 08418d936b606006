/*
 * Binds a menu row made of a FrameLayout root with a ConstraintLayout container, a plain View
 * divider, an XXFRoundImageTextView icon, a SwitchButton select and an XXFRoundTextView title.
 * Both inflate overloads converge on bind, which looks up the five children in that order. It
 * returns a holder only if all of them exist and otherwise throws NullPointerException naming the
 * first missing ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundImageTextView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Typed only as View, so any view class under the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final XXFRoundImageTextView icon;

  @NonNull
  public final SwitchButton select;

  @NonNull
  public final XXFRoundTextView title;

  /**
   * Only bind calls this, after all five lookups returned non-null, so every field holds a found
   * view.
   */
  private AdapterMenuItemBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View divider,
      @NonNull XXFRoundImageTextView icon, @NonNull SwitchButton select,
      @NonNull XXFRoundTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.icon = icon;
    this.select = select;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the inflater does not attach; when attachToParent is
    // true, addView runs before bind, so the row stays in parent even if bind then throws.
    View root = inflater.inflate(R.layout.adapter_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      XXFRoundImageTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.select;
      // The SwitchButton lookup runs fourth: a layout missing both select and title reports
      // select, and one with a different view class under this ID fails with ClassCastException.
      SwitchButton select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.title;
      XXFRoundTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException once all children
      // are found.
      return new AdapterMenuItemBinding((FrameLayout) rootView, container, divider, icon, select,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
