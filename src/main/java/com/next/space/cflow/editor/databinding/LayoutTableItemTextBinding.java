/*
 * Binds a layout whose root is a CustomRichTextView; with no children to find, tableItemText is
 * simply the root itself. inflate creates it detached and attaches it to the given parent only
 * when attachToParent is true, which then requires a non-null parent.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutTableItemTextBinding implements ViewBinding {
  @NonNull
  private final CustomRichTextView rootView;

  @NonNull
  public final CustomRichTextView tableItemText;

  private LayoutTableItemTextBinding(@NonNull CustomRichTextView rootView,
      @NonNull CustomRichTextView tableItemText) {
    this.rootView = rootView;
    this.tableItemText = tableItemText;
  }

  @Override
  @NonNull
  public CustomRichTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_table_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableItemTextBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would end up in both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other type fails here with ClassCastException.
    CustomRichTextView tableItemText = (CustomRichTextView) rootView;

    return new LayoutTableItemTextBinding((CustomRichTextView) rootView, tableItemText);
  }
}
