/*
 * Wraps the views of the adapter_dynamic_item_page_title layout in one object, with a typed,
 * non-null field for each required child view. Callers either inflate the layout through one of
 * the two inflate overloads, which both end in bind, or pass an already inflated view to bind
 * directly. bind looks up the eight required children in a fixed order. It builds the instance
 * only when all of them are present, and otherwise throws with the first missing ID. An instance
 * holds nothing beyond the views found at bind time.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemPageTitleBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the given root to ConstraintLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final BlockIconView iconAfter;

  @NonNull
  public final BlockIconView iconBefore;

  /**
   * iconChange and titleChange are ConstraintLayout Group helpers, which let a caller set the
   * visibility of the views they reference all at once.
   */
  @NonNull
  public final Group iconChange;

  @NonNull
  public final TextView imageIcon;

  @NonNull
  public final Group titleChange;

  @NonNull
  public final TextView titleIcon;

  /**
   * Private, so bind is the only way to build an instance, and that keeps every field non-null.
   */
  private AdapterDynamicItemPageTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull CustomRichTextView content,
      @NonNull BlockIconView iconAfter, @NonNull BlockIconView iconBefore,
      @NonNull Group iconChange, @NonNull TextView imageIcon, @NonNull Group titleChange,
      @NonNull TextView titleIcon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.content = content;
    this.iconAfter = iconAfter;
    this.iconBefore = iconBefore;
    this.iconChange = iconChange;
    this.imageIcon = imageIcon;
    this.titleChange = titleChange;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemPageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent can still supply layout parameters, then
    // attaches by hand. When attachToParent is true, parent must not be null or the addView call
    // throws.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_page_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPageTitleBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iconAfter;
      BlockIconView iconAfter = ViewBindings.findChildViewById(rootView, id);
      if (iconAfter == null) {
        break missingId;
      }

      id = R.id.iconBefore;
      BlockIconView iconBefore = ViewBindings.findChildViewById(rootView, id);
      if (iconBefore == null) {
        break missingId;
      }

      id = R.id.iconChange;
      Group iconChange = ViewBindings.findChildViewById(rootView, id);
      if (iconChange == null) {
        break missingId;
      }

      id = R.id.imageIcon;
      TextView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.titleChange;
      Group titleChange = ViewBindings.findChildViewById(rootView, id);
      if (titleChange == null) {
        break missingId;
      }

      id = R.id.titleIcon;
      TextView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new AdapterDynamicItemPageTitleBinding((ConstraintLayout) rootView, arrow, content,
          iconAfter, iconBefore, iconChange, imageIcon, titleChange, titleIcon);
    }
    // Example: if arrow and content are found but iconAfter is not, the block breaks with id equal
    // to R.id.iconAfter. The message then ends with that resource's full name in
    // package:id/iconAfter form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
