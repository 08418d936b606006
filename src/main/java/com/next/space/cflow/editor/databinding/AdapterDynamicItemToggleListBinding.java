/*
 * Binds adapter_dynamic_item_toggle_list, a ConstraintLayout root with a CustomRichTextView
 * content and an ImageView toggle. Both inflate paths feed the new tree into bind. bind fetches
 * content first and then toggle, and throws if either is absent, so a binding never carries a null
 * view.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterDynamicItemToggleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final ImageView toggle;

  private AdapterDynamicItemToggleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView content, @NonNull ImageView toggle) {
    this.rootView = rootView;
    this.content = content;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemToggleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment, so the caller must add getRoot() to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemToggleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_dynamic_item_toggle_list, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent here would throw, so that flag
      // needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemToggleListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Checked after content, so when both are missing the message names content, not toggle.
      id = R.id.toggle;
      ImageView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The argument order content, toggle matches the constructor, and both views are non-null at
      // this point.
      return new AdapterDynamicItemToggleListBinding((ConstraintLayout) rootView, content, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
