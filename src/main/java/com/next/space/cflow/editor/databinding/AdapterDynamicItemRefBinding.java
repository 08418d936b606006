/*
 * Binds the adapter_dynamic_item_ref layout, exposing a BlockIconView and a CustomRichTextView
 * under a ConstraintLayout root. inflate creates the view and passes it to bind. bind resolves
 * block_icon and then content, and throws a NullPointerException naming the first missing ID.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemRefBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by the snake_case ID block_icon, while the field itself is named blockIcon.
   */
  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final CustomRichTextView content;

  private AdapterDynamicItemRefBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemRefBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemRefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true the view is added here, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemRefBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error below names the view that failed.
    int id;
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new AdapterDynamicItemRefBinding((ConstraintLayout) rootView, blockIcon, content);
    }
    // Example: if block_icon is missing, content is never looked up and the message reports the
    // block_icon resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
