/*
 * Holds the two text views and the divider of the property footer layout as typed fields. The
 * inflate overloads delegate to bind, which finds btn_add_property, btn_expand_hide_property and
 * divider below the root in that order. It throws naming the first missing id, and with all three
 * present it returns a holder over the single tree.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterPropertyFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddProperty;

  @NonNull
  public final TextView btnExpandHideProperty;

  /**
   * Declared as plain View, so the lookup accepts any view type carrying the divider id.
   */
  @NonNull
  public final View divider;

  private AdapterPropertyFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAddProperty, @NonNull TextView btnExpandHideProperty,
      @NonNull View divider) {
    this.rootView = rootView;
    this.btnAddProperty = btnAddProperty;
    this.btnExpandHideProperty = btnExpandHideProperty;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPropertyFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPropertyFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching, so addView below is the only place the root
    // joins the parent.
    View root = inflater.inflate(R.layout.adapter_property_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPropertyFooterBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_add_property;
      TextView btnAddProperty = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProperty == null) {
        break missingId;
      }

      id = R.id.btn_expand_hide_property;
      // Runs only when btn_add_property was found; a footer lacking just this view fails with
      // btn_expand_hide_property's name.
      TextView btnExpandHideProperty = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandHideProperty == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new AdapterPropertyFooterBinding((LinearLayout) rootView, btnAddProperty,
          btnExpandHideProperty, divider);
    }
    // id still holds the value from the step that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
