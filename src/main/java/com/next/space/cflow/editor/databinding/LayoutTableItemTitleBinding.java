/*
 * Binds the table item title layout: a NoLimitWidthFrameLayout root with a TextView, an ImageView
 * and a CustomRichTextView below it. inflate creates the root detached and adds it to a parent on
 * request. bind looks up the three children in order and throws a NullPointerException naming the
 * first one that is missing.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.table.ui.view.NoLimitWidthFrameLayout;

public final class LayoutTableItemTitleBinding implements ViewBinding {
  @NonNull
  private final NoLimitWidthFrameLayout rootView;

  @NonNull
  public final TextView subitemLabel;

  @NonNull
  public final ImageView toggleSubitem;

  @NonNull
  public final CustomRichTextView tv;

  private LayoutTableItemTitleBinding(@NonNull NoLimitWidthFrameLayout rootView,
      @NonNull TextView subitemLabel, @NonNull ImageView toggleSubitem,
      @NonNull CustomRichTextView tv) {
    this.rootView = rootView;
    this.subitemLabel = subitemLabel;
    this.toggleSubitem = toggleSubitem;
    this.tv = tv;
  }

  @Override
  @NonNull
  public NoLimitWidthFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given; the parent only shapes the layout params, and
    // attaching follows the flag below.
    View root = inflater.inflate(R.layout.layout_table_item_title, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableItemTitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // A break exits with id at the failing lookup. For example, if subitem_label exists but
    // toggle_subitem does not, id is R.id.toggle_subitem, tv is never looked up, and the message
    // names that resource.
    missingId: {
      id = R.id.subitem_label;
      TextView subitemLabel = ViewBindings.findChildViewById(rootView, id);
      if (subitemLabel == null) {
        break missingId;
      }

      id = R.id.toggle_subitem;
      ImageView toggleSubitem = ViewBindings.findChildViewById(rootView, id);
      if (toggleSubitem == null) {
        break missingId;
      }

      id = R.id.tv;
      CustomRichTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Runs only when all three children exist; the root must also be a NoLimitWidthFrameLayout,
      // or the cast throws ClassCastException.
      return new LayoutTableItemTitleBinding((NoLimitWidthFrameLayout) rootView, subitemLabel,
          toggleSubitem, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
