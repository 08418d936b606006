/*
 * Binds layout_board_spanned, which pairs a plain TextView for a property name with a
 * CustomRichTextView under a ConstraintLayout root. inflate builds the tree and delegates to bind.
 * bind resolves both children in order and either returns an instance with both fields set or
 * throws, naming the first ID it could not find.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutBoardSpannedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView propertyName;

  @NonNull
  public final CustomRichTextView textView;

  private LayoutBoardSpannedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView propertyName, @NonNull CustomRichTextView textView) {
    this.rootView = rootView;
    this.propertyName = propertyName;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardSpannedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardSpannedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is false here, the inflater returns the layout root rather than the
    // parent. Attaching happens on the next lines and calls addView on parent, so parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.layout_board_spanned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardSpannedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.property_name;
      TextView propertyName = ViewBindings.findChildViewById(rootView, id);
      if (propertyName == null) {
        break missingId;
      }

      id = R.id.text_view;
      // The found view is cast to CustomRichTextView on assignment, so a view of another type
      // under text_view throws ClassCastException here.
      CustomRichTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeeded, so neither field is null.
      return new LayoutBoardSpannedBinding((ConstraintLayout) rootView, propertyName, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
