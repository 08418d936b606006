/*
 * Binds the adapter_dynamic_item_property_select layout. Its ConstraintLayout root contains an
 * arrow image, two CustomRichTextView fields named contentAfter and contentBefore, and a titleIcon
 * TextView. Every instance is created through bind, called either from an inflate overload or
 * directly with an existing view. bind checks each child in field order and returns a fully
 * populated binding, or throws on the first missing one.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.project.com.editor_provider.viewHolder.CustomRichTextView;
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

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemPropertySelectBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view that inflate created or that bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final CustomRichTextView contentAfter;

  @NonNull
  public final CustomRichTextView contentBefore;

  @NonNull
  public final TextView titleIcon;

  private AdapterDynamicItemPropertySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull CustomRichTextView contentAfter,
      @NonNull CustomRichTextView contentBefore, @NonNull TextView titleIcon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.contentAfter = contentAfter;
    this.contentBefore = contentBefore;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemPropertySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPropertySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout parameters. If attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_property_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPropertySelectBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so the failure path reports the exact missing view.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.contentAfter;
      CustomRichTextView contentAfter = ViewBindings.findChildViewById(rootView, id);
      if (contentAfter == null) {
        break missingId;
      }

      id = R.id.contentBefore;
      CustomRichTextView contentBefore = ViewBindings.findChildViewById(rootView, id);
      if (contentBefore == null) {
        break missingId;
      }

      id = R.id.titleIcon;
      TextView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new AdapterDynamicItemPropertySelectBinding((ConstraintLayout) rootView, arrow,
          contentAfter, contentBefore, titleIcon);
    }
    // For example, if only titleIcon is missing, the first three lookups succeed and the message
    // names the titleIcon ID resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
