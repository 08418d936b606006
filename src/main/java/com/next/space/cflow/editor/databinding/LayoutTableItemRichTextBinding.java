/*
 * Binds a layout whose root is itself a CustomRichEditText, so no child lookups are needed: the
 * root and tableItemRichText are the same object. inflate creates it detached and adds it to a
 * parent only when asked, which then requires a non-null parent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutTableItemRichTextBinding implements ViewBinding {
  @NonNull
  private final CustomRichEditText rootView;

  @NonNull
  public final CustomRichEditText tableItemRichText;

  private LayoutTableItemRichTextBinding(@NonNull CustomRichEditText rootView,
      @NonNull CustomRichEditText tableItemRichText) {
    this.rootView = rootView;
    this.tableItemRichText = tableItemRichText;
  }

  @Override
  @NonNull
  public CustomRichEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableItemRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableItemRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_table_item_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableItemRichTextBinding bind(@NonNull View rootView) {
    // A null root would pass the casts below unchanged in Java, so it is rejected here instead of
    // being stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Casting the root is the only check on the layout; a root of another type throws
    // ClassCastException.
    CustomRichEditText tableItemRichText = (CustomRichEditText) rootView;

    return new LayoutTableItemRichTextBinding((CustomRichEditText) rootView, tableItemRichText);
  }
}
