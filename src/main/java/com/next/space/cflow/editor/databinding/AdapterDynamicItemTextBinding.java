/*
 * Holds the views of adapter_dynamic_item_text: its ConstraintLayout root and the
 * CustomRichTextView content. The constructor is private, so the static factories are the only way
 * to get an instance. bind refuses to build one when content is absent and throws instead of
 * returning a partial binding.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterDynamicItemTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID under the root in bind, and never null once construction succeeds.
   */
  @NonNull
  public final CustomRichTextView content;

  private AdapterDynamicItemTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that match the parent's type while
    // still leaving the view detached.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new AdapterDynamicItemTextBinding((ConstraintLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is thrown as a NullPointerException rather than returned as null, so
    // callers see its ID, for example in a message ending in id/content.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
