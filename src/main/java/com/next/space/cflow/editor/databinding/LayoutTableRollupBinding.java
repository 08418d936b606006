/*
 * Binds the table rollup layout: a LinearLayout root holding a FrameLayout and two
 * CustomRichEditText views. inflate creates it detached and optionally attaches it to a parent.
 * bind resolves content_container, focus_edit_view and text_view in that order, and either returns
 * a binding with all three set or throws naming the first id not found.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutTableRollupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final CustomRichEditText focusEditView;

  @NonNull
  public final CustomRichEditText textView;

  private LayoutTableRollupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull CustomRichEditText focusEditView,
      @NonNull CustomRichEditText textView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.focusEditView = focusEditView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableRollupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableRollupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; the parent only supplies layout params, and attaching is decided by
    // the flag below.
    View root = inflater.inflate(R.layout.layout_table_rollup, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableRollupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // Any break lands on the throw with id set to the lookup that failed. For example, with
    // content_container present and focus_edit_view absent, the message names focus_edit_view's
    // resource and text_view is never looked up.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.focus_edit_view;
      CustomRichEditText focusEditView = ViewBindings.findChildViewById(rootView, id);
      if (focusEditView == null) {
        break missingId;
      }

      id = R.id.text_view;
      CustomRichEditText textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new LayoutTableRollupBinding((LinearLayout) rootView, contentContainer, focusEditView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
