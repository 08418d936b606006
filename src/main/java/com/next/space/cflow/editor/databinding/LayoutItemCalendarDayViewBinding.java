/*
 * Binds a calendar day item: a LinearLayout root holding a CustomRichTextView content and a
 * RecyclerView propertyContainer. inflate builds the tree and calls bind, which resolves content
 * and then property_container by id. The binding is created only when both are present; otherwise
 * a NullPointerException names the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutItemCalendarDayViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final RecyclerView propertyContainer;

  private LayoutItemCalendarDayViewBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRichTextView content, @NonNull RecyclerView propertyContainer) {
    this.rootView = rootView;
    this.content = content;
    this.propertyContainer = propertyContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemCalendarDayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemCalendarDayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_calendar_day_view, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // below.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemCalendarDayViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    // Every id is written to the shared variable before its lookup, so after a break, id names
    // exactly the child that returned null. For example, if content exists but property_container
    // does not, the message ends in id/property_container.
    missingId: {
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.property_container;
      RecyclerView propertyContainer = ViewBindings.findChildViewById(rootView, id);
      if (propertyContainer == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the LinearLayout cast is the last check on the
      // layout's shape.
      return new LayoutItemCalendarDayViewBinding((LinearLayout) rootView, content,
          propertyContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
