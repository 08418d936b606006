/*
 * Wraps the adapter_dynamic_item_property_text_arrow layout, exposing its ConstraintLayout root
 * and four required children: arrow, contentAfter, contentBefore and titleIcon. Both inflate
 * overloads pass the new view to bind, which finds each child by ID in that order. A missing child
 * makes bind throw a NullPointerException carrying the child's resource name, so a returned
 * binding never has a null field.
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
public final class AdapterDynamicItemPropertyTextArrowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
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

  private AdapterDynamicItemPropertyTextArrowBinding(@NonNull ConstraintLayout rootView,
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
  public static AdapterDynamicItemPropertyTextArrowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is supplied, so the layout parameters declared on the layout's root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPropertyTextArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, and the view is added with addView instead.
    // attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_property_text_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPropertyTextArrowBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks here, leaving id set to the view that was not found.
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

      return new AdapterDynamicItemPropertyTextArrowBinding((ConstraintLayout) rootView, arrow,
          contentAfter, contentBefore, titleIcon);
    }
    // Example: if arrow is missing, the first lookup breaks at once, and getResourceName turns
    // R.id.arrow into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
