/*
 * Holds typed references to the views of the adapter_dynamic_item_property_checkbox layout: a
 * ConstraintLayout root with an arrow image, two CheckBoxes and a TextView. The inflate overloads
 * create the layout and delegate to bind, which fetches arrow, checkAfter, checkBefore and
 * titleIcon in that order. If any of them is missing, bind throws a NullPointerException with that
 * view's resource name. Otherwise the binding holds the four views plus the root, and none of them
 * is null.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemPropertyCheckboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Plain CheckBox widgets. The binding only exposes them, so reading or setting their checked
   * state is left to callers.
   */
  @NonNull
  public final CheckBox checkAfter;

  @NonNull
  public final CheckBox checkBefore;

  @NonNull
  public final TextView titleIcon;

  private AdapterDynamicItemPropertyCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull CheckBox checkAfter, @NonNull CheckBox checkBefore,
      @NonNull TextView titleIcon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.checkAfter = checkAfter;
    this.checkBefore = checkBefore;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemPropertyCheckboxBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPropertyCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. Attaching happens below only when attachToParent is true,
    // and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_property_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPropertyCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the throw below.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.checkAfter;
      CheckBox checkAfter = ViewBindings.findChildViewById(rootView, id);
      if (checkAfter == null) {
        break missingId;
      }

      id = R.id.checkBefore;
      CheckBox checkBefore = ViewBindings.findChildViewById(rootView, id);
      if (checkBefore == null) {
        break missingId;
      }

      id = R.id.titleIcon;
      TextView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; otherwise a ClassCastException
      // is thrown here.
      return new AdapterDynamicItemPropertyCheckboxBinding((ConstraintLayout) rootView, arrow,
          checkAfter, checkBefore, titleIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
